/*
 * Holds a category's id, description, number and status, plus its macrocategory's id and
 * description, as plain properties with no checks; int fields stay 0 until set.
 */
package it.comune.udine.cmdb.collection;

/**
 * Dati di una categoria.
 */
public class CategoryBean {

	private int id;
	private String description;
	private int number;
	private String status;
	/**
	 * macroCategoryId and macroCategory are set independently, and nothing here keeps them
	 * consistent.
	 */
	private int macroCategoryId;
	private String macroCategory;

	public int getId() {
		return id;
	}

	public void setId(int id) {
		this.id = id;
	}

	public String getDescription() {
		return description;
	}

	public void setDescription(String description) {
		this.description = description;
	}

	public int getNumber() {
		return number;
	}

	public void setNumber(int number) {
		this.number = number;
	}

	public String getStatus() {
		return status;
	}

	public void setStatus(String status) {
		this.status = status;
	}

	public int getMacroCategoryId() {
		return macroCategoryId;
	}

	public void setMacroCategoryId(int macroCategoryId) {
		this.macroCategoryId = macroCategoryId;
	}

	public String getMacroCategory() {
		return macroCategory;
	}

	public void setMacroCategory(String macroCategory) {
		this.macroCategory = macroCategory;
	}
}
