package it.comune.udine.cmdb.presentation;

/**
 * Implemented by components that render themselves as form HTML.
 */
public interface HTMLInterface {
	
	/**
	 * Returns the string representation of the object to insert in a form.
	 */
	public abstract String toForm();

}
