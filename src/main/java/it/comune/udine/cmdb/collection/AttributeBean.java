/*
 * Holds one attribute of a class together with a ClassBean for that class, as plain properties
 * with no checks. The constructor gives each instance its own empty ClassBean, so getClassBean
 * returns null only after setClassBean(null). SearchPopupForm loads lookup entries when getType is
 * "lookup", using getLookup as the type. It also takes the class description from the first
 * attribute's ClassBean. AssetBean copies a subset of these fields, along with a copy of the
 * ClassBean.
 */
package it.comune.udine.cmdb.collection;

/**
 * Dati di un attributo di una classe, insieme ai dati della classe.
 */
public class AttributeBean {

	private ClassBean classBean;
	private String name;
	private String SQLType;
	/**
	 * Compared with "lookup" to decide whether getLookup names a lookup type whose entries must be
	 * loaded.
	 */
	private String type;
	private int length;
	private String mandatory;
	private String defaultValue;
	private String mode;
	private String description;
	/**
	 * Lookup type loaded by SearchPopupForm when type is "lookup"; several attributes may share
	 * it, and it is then loaded once.
	 */
	private String lookup;
	private String baseDSP;
	private String status;
	/**
	 * index and DBIndex are separate ints, both 0 until set.
	 */
	private int index;
	private int DBIndex;
	private String comment;
	private String extraInput;

	/**
	 * Crea l'attributo con una nuova ClassBean vuota.
	 */
	public AttributeBean() {
		this.classBean = new ClassBean();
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

	public String getDefaultValue() {
		return defaultValue;
	}

	public void setDefaultValue(String defaultValue) {
		this.defaultValue = defaultValue;
	}

	public String getMode() {
		return mode;
	}

	public void setMode(String mode) {
		this.mode = mode;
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

	public String getStatus() {
		return status;
	}

	public void setStatus(String status) {
		this.status = status;
	}

	public int getIndex() {
		return index;
	}

	public void setIndex(int index) {
		this.index = index;
	}

	public int getDBIndex() {
		return DBIndex;
	}

	public void setDBIndex(int DBIndex) {
		this.DBIndex = DBIndex;
	}

	public String getComment() {
		return comment;
	}

	public void setComment(String comment) {
		this.comment = comment;
	}

	public String getExtraInput() {
		return extraInput;
	}

	public void setExtraInput(String extraInput) {
		this.extraInput = extraInput;
	}
}
