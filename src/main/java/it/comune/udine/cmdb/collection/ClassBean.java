/*
 * Holds a CMDB class's data as plain properties. The four-argument constructor sets only name,
 * description, category id and status, leaving id at 0, superClass false and the other strings
 * null. AssetBean's copyOf copies each field through its getter and setter one by one, so a field
 * added here is not copied there unless it is added to copyOf too.
 */
package it.comune.udine.cmdb.collection;

/**
 * Dati di una classe del CMDB.
 */
public class ClassBean {

	/**
	 * Stays 0 with either constructor until setId is called.
	 */
	private int id;
	private String name;
	private String comment;
	private int idCategory;
	private String category;
	private String description;
	private String mode;
	private boolean superClass;
	private String manager;
	private String status;
	private String parent;

	/**
	 * Used by AttributeBean and by AssetBean's copy, which fill the fields through setters
	 * afterwards.
	 */
	public ClassBean() {
	}

	/**
	 * @param name nome della classe
	 * @param description descrizione della classe
	 * @param idCategory id della categoria
	 * @param status stato della classe
	 */
	public ClassBean(String name, String description, int idCategory, String status) {
		this.name = name;
		this.description = description;
		this.idCategory = idCategory;
		this.status = status;
	}

	public int getId() {
		return id;
	}

	public void setId(int id) {
		this.id = id;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getComment() {
		return comment;
	}

	public void setComment(String comment) {
		this.comment = comment;
	}

	public int getIdCategory() {
		return idCategory;
	}

	public void setIdCategory(int idCategory) {
		this.idCategory = idCategory;
	}

	public String getCategory() {
		return category;
	}

	public void setCategory(String category) {
		this.category = category;
	}

	public String getDescription() {
		return description;
	}

	public void setDescription(String description) {
		this.description = description;
	}

	public String getMode() {
		return mode;
	}

	public void setMode(String mode) {
		this.mode = mode;
	}

	public boolean isSuperClass() {
		return superClass;
	}

	public void setSuperClass(boolean superClass) {
		this.superClass = superClass;
	}

	public String getManager() {
		return manager;
	}

	public void setManager(String manager) {
		this.manager = manager;
	}

	public String getStatus() {
		return status;
	}

	public void setStatus(String status) {
		this.status = status;
	}

	public String getParent() {
		return parent;
	}

	public void setParent(String parent) {
		this.parent = parent;
	}
}
