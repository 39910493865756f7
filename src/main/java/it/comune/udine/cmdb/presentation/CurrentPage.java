/*
 * Renders the header's page indicator as " n di m " from two counters set by the caller, or an
 * empty string when hidden.
 */
package it.comune.udine.cmdb.presentation;

/**
 * Indicazione della pagina corrente, nella forma "n di m".
 */
public class CurrentPage implements HTMLInterface {

	private int current;
	private int total;
	private boolean visible = true;

	public int getCurrent() {
		return current;
	}

	public void setCurrent(int current) {
		this.current = current;
	}

	public int getTotal() {
		return total;
	}

	public void setTotal(int total) {
		this.total = total;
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
		if (!this.visible)
			return "";
		// No check ties current to total; both print as set, so 2 and 5 give " 2 di 5 ". The card
		// pages are matched on this spaced form.
		return " " + this.current + " di " + this.total + " ";
	}
}
