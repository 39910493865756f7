package it.comune.udine.cmdb.presentation;

/**
 * Testo dell'intestazione. Il testo e' inserito cosi' com'e', puo' contenere markup.
 */
public class Label implements HTMLInterface {

	private String label;
	private boolean visible = true;

	public String getLabel() {
		return label;
	}

	public void setLabel(String label) {
		this.label = label;
	}

	public boolean isVisible() {
		return visible;
	}

	public void setVisible(boolean visible) {
		this.visible = visible;
	}

	/**
	 * @see it.comune.udine.cmdb.presentation.HTMLInterface#toForm()
	 */
	public String toForm() {
		// A null label renders as nothing, the same as a hidden one, so the text "null" never
		// reaches the page.
		if (!this.visible || this.label == null)
			return "";
		return this.label;
	}
}
