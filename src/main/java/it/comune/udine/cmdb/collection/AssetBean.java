package it.comune.udine.cmdb.collection;

/**
 * Valore di un attributo in una scheda.
 */
public class AssetBean {

	private ClassBean classBean;
	private String name;
	private String SQLType;
	private String type;
	private int length;
	private String mandatory;
	private String description;
	private String lookup;
	private String baseDSP;
	private String value;
	private boolean toDelete = false;

	/**
	 * Crea il valore con una nuova ClassBean vuota.
	 */
	public AssetBean() {
		this.classBean = new ClassBean();
	}

	/**
	 * Crea il valore copiando i campi dell'attributo. La ClassBean dell'attributo
	 * viene copiata, cosi' ogni AssetBean ha la propria.
	 * @param attribute attributo di cui si crea il valore
	 */
	public AssetBean(AttributeBean attribute) {
		this.classBean = copyOf(attribute.getClassBean());
		this.name = attribute.getName();
		this.SQLType = attribute.getSQLType();
		this.type = attribute.getType();
		this.length = attribute.getLength();
		this.mandatory = attribute.getMandatory();
		this.description = attribute.getDescription();
		this.lookup = attribute.getLookup();
		this.baseDSP = attribute.getBaseDSP();
	}

	private static ClassBean copyOf(ClassBean source) {
		ClassBean copy = new ClassBean();
		if (source == null)
			return copy;
		copy.setId(source.getId());
		copy.setName(source.getName());
		copy.setComment(source.getComment());
		copy.setIdCategory(source.getIdCategory());
		copy.setCategory(source.getCategory());
		copy.setDescription(source.getDescription());
		copy.setMode(source.getMode());
		copy.setSuperClass(source.isSuperClass());
		copy.setManager(source.getManager());
		copy.setStatus(source.getStatus());
		copy.setParent(source.getParent());
		return copy;
	}

	public ClassBean getClassBean() {
		return classBean;
	}

	public void setClassBean(ClassBean classBean) {
		this.classBean = classBean;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getSQLType() {
		return SQLType;
	}

	public void setSQLType(String SQLType) {
		this.SQLType = SQLType;
	}

	public String getType() {
		return type;
	}

	public void setType(String type) {
		this.type = type;
	}

	public int getLength() {
		return length;
	}

	public void setLength(int length) {
		this.length = length;
	}

	/**
	 * @return "Y" se l'attributo e' obbligatorio
	 */
	public String getMandatory() {
		return mandatory;
	}

	public void setMandatory(String mandatory) {
		this.mandatory = mandatory;
	}

	public String getDescription() {
		return description;
	}

	public void setDescription(String description) {
		this.description = description;
	}

	public String getLookup() {
		return lookup;
	}

	public void setLookup(String lookup) {
		this.lookup = lookup;
	}

	/**
	 * @return "true" se l'attributo e' mostrato nella visualizzazione base
	 */
	public String getBaseDSP() {
		return baseDSP;
	}

	public void setBaseDSP(String baseDSP) {
		this.baseDSP = baseDSP;
	}

	public String getValue() {
		return value;
	}

	public void setValue(String value) {
		this.value = value;
	}

	/**
	 * @return true se il valore va tolto prima di scrivere la scheda
	 */
	public boolean isToDelete() {
		return toDelete;
	}

	public void setToDelete(boolean toDelete) {
		this.toDelete = toDelete;
	}
}
