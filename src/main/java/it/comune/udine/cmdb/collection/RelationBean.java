/*
 * Describes one relation as seen from a record: the domain that links it, the direction in which
 * it is read, and the linked class and record with their code and description. Only
 * getDomainRealName derives a value; every other member stores or returns a field unchanged.
 */
package it.comune.udine.cmdb.collection;

/**
 * Relazione tra una scheda e una scheda collegata attraverso un dominio.
 */
public class RelationBean {

	private int domainId;
	private String domainName;
	private String domainDescription;
	/**
	 * Read from the direct column of relationlist when CMDBmap.selectRelations fills the bean.
	 */
	private boolean direct;
	/**
	 * CMDBmap.selectRelations fills classId and objId with the linked record, while
	 * selectRelationTips fills them with the listed record itself.
	 */
	private int classId;
	private String className;
	private String classDescription;
	private int objId;
	private String code;
	private String description;

	public int getDomainId() {
		return domainId;
	}

	public void setDomainId(int domainId) {
		this.domainId = domainId;
	}

	/**
	 * @return nome del dominio
	 */
	public String getDomainName() {
		return domainName;
	}

	public void setDomainName(String domainName) {
		this.domainName = domainName;
	}

	/**
	 * @return nome della tabella del dominio: "Map_" seguito dal nome del dominio
	 */
	public String getDomainRealName() {
		// Builds the domain table name on each call: for domainName "CI" it returns "Map_CI", and
		// an unset name gives "Map_null".
		return "Map_" + domainName;
	}

	public String getDomainDescription() {
		return domainDescription;
	}

	public void setDomainDescription(String domainDescription) {
		this.domainDescription = domainDescription;
	}

	public boolean isDirect() {
		return direct;
	}

	public void setDirect(boolean direct) {
		this.direct = direct;
	}

	public int getClassId() {
		return classId;
	}

	public void setClassId(int classId) {
		this.classId = classId;
	}

	public String getClassName() {
		return className;
	}

	public void setClassName(String className) {
		this.className = className;
	}

	public String getClassDescription() {
		return classDescription;
	}

	public void setClassDescription(String classDescription) {
		this.classDescription = classDescription;
	}

	public int getObjId() {
		return objId;
	}

	public void setObjId(int objId) {
		this.objId = objId;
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
