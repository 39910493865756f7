package it.comune.udine.cmdb.presentation;

/**
 * A single checkbox control whose markup is rebuilt from the current fields on every toForm call.
 */
public class CheckFilter implements HTMLInterface {
	
	private String name;
	private String text;
	private String onClickAction;
	private boolean checked = false;
	private boolean visible = true;
	
	public CheckFilter() {
		
	}
	
	public CheckFilter(String name, String text, String onClickAction){
		this.name = name;
		this.text = text;
		this.onClickAction = onClickAction;
	}

	/**
	 * @return Returns the name used in the form.
	 */
	public String getFormName() {
		return this.name;
	}



	/**
	 * @param name The name to set.
	 */
	public void setName(String name) {
		this.name = name;
	}



	/**
	 * @return Returns the onClickAction.
	 */
	public String getOnClickAction() {
		return onClickAction;
	}



	/**
	 * @param onClickAction The onClickAction to set.
	 */
	public void setOnClickAction(String onClickAction) {
		this.onClickAction = onClickAction;
	}



	/**
	 * @return Returns the text.
	 */
	public String getText() {
		return text;
	}



	/**
	 * @param text The text to set.
	 */
	public void setText(String text) {
		this.text = text;
	}



	/**
	 * @return Returns the visible.
	 */
	public boolean isVisible() {
		return visible;
	}



	/**
	 * @param visible The visible to set.
	 */
	public void setVisible(boolean visible) {
		this.visible = visible;
	}



	/**
	 * @return Returns the checked.
	 */
	public boolean isChecked() {
		return checked;
	}



	/**
	 * @param checked The checked to set.
	 */
	public void setChecked(boolean checked) {
		this.checked = checked;
	}

	/**
	 * @return Returns the name.
	 */
	public String getName() {
		return name;
	}



	/**
	 * @see it.comune.udine.cmdb.presentation.HTMLInterface#toForm()
	 */
	public String toForm() {
		// A hidden filter renders as an empty string, so callers can concatenate it
		// unconditionally.
		String HTMLtext = "";
		
		if (this.visible) {
			if (!this.checked) {
				// The name, click handler and label are inserted exactly as they are set.
				HTMLtext = "<input class=\"icon\" " + 
							"type=\"checkbox\" " + 
							"name=\"" + this.name + "\" " +
							"onclick=\"" + this.onClickAction + "\">" +
							this.text;
			} else {
				// Same markup as the unchecked branch, with the checked attribute added.
				HTMLtext = "<input class=\"icon\" " + 
							"type=\"checkbox\" " + 
							"name=\"" + this.name + "\" " +
							"onclick=\"" + this.onClickAction + "\"" +
							" checked>" + this.text;
			}
		}
		return HTMLtext;
	}


}
