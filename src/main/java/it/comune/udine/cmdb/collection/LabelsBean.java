/*
 * Holds the code and description of one record together with the name of its class, as three
 * independent string fields with plain accessors.
 */
package it.comune.udine.cmdb.collection;

/**
 * Codice e descrizione di una scheda.
 */
public class LabelsBean {

	private String className;
	private String code;
	private String description;

	public String getClassName() {
		return className;
	}

	public void setClassName(String className) {
		this.className = className;
	}

	public String getCode() {
		return code;
	}

	public void setCode(String code) {
		this.code = code;
	}

	public String getDescription() {
		return description;
	}

	public void setDescription(String description) {
		this.description = description;
	}
}
