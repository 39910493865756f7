package it.comune.udine.cmdb.collection;

/**
 * Dati di una macrocategoria.
 */
public class MacroCategoryBean {

	private int id;
	private String description;
	private String status;

	/**
	 * Leaves id at 0 and description and status null; they are filled through the setters.
	 */
	public MacroCategoryBean() {
	}

	/**
	 * @param id id della macrocategoria
	 * @param description descrizione
	 * @param status stato
	 */
	public MacroCategoryBean(int id, String description, String status) {
		this.id = id;
		this.description = description;
		this.status = status;
	}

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

	public String getStatus() {
		return status;
	}

	public void setStatus(String status) {
		this.status = status;
	}
}
