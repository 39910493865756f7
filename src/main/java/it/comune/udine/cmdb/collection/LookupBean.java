package it.comune.udine.cmdb.collection;

/**
 * Voce della tabella "LookUp".
 */
public class LookupBean {

	private int id;
	private String type;
	private int sequence;
	private String description;
	/**
	 * Filled from the IsDefault column, as the order of the constructor's parameters shows.
	 */
	private boolean defaultValue;
	private String status;

	/**
	 * Leaves id and sequence at 0, defaultValue false, and type, description and status null until
	 * they are set.
	 */
	public LookupBean() {
	}

	/**
	 * Parametri nell'ordine delle colonne Id, Type, Number, Description, IsDefault, Status.
	 * @param id id della voce
	 * @param type tipo di lookup
	 * @param sequence numero d'ordine della voce
	 * @param description descrizione
	 * @param defaultValue true se e' la voce di default
	 * @param status stato
	 */
	public LookupBean(int id, String type, int sequence, String description,
			boolean defaultValue, String status) {
		this.id = id;
		this.type = type;
		this.sequence = sequence;
		this.description = description;
		this.defaultValue = defaultValue;
		this.status = status;
	}

	public int getId() {
		return id;
	}

	public void setId(int id) {
		this.id = id;
	}

	public String getType() {
		return type;
	}

	public void setType(String type) {
		this.type = type;
	}

	public int getSequence() {
		return sequence;
	}

	public void setSequence(int sequence) {
		this.sequence = sequence;
	}

	public String getDescription() {
		return description;
	}

	public void setDescription(String description) {
		this.description = description;
	}

	public boolean isDefaultValue() {
		return defaultValue;
	}

	public void setDefaultValue(boolean defaultValue) {
		this.defaultValue = defaultValue;
	}

	public String getStatus() {
		return status;
	}

	public void setStatus(String status) {
		this.status = status;
	}
}
