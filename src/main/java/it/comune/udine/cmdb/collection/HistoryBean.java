/*
 * Holds one entry of a card's history: the user, the begin and end dates, and the ids of the card
 * and its class. The attribute flag tells an attribute change from a relation entry; the relation
 * name and the related card's code and description are kept alongside. All fields are plain
 * properties with no checks.
 */
package it.comune.udine.cmdb.collection;

/**
 * Voce dello storico di una scheda: una modifica degli attributi
 * oppure una relazione.
 */
public class HistoryBean {

	private String user;
	/**
	 * Dates are kept as strings, so any formatting happens before they are set, and nothing here
	 * checks that the begin date comes before the end date.
	 */
	private String beginDate;
	private String endDate;
	/**
	 * currentId, classId and objId are 0 until set.
	 */
	private int currentId;
	private int classId;
	private int objId;
	/**
	 * Defaults to false, so an entry that is never set reads as a relation.
	 */
	private boolean attribute;
	private String relationName;
	private String relatedObjectCode;
	private String relatedObjectDescription;

	public String getUser() {
		return user;
	}

	public void setUser(String user) {
		this.user = user;
	}

	public String getBeginDate() {
		return beginDate;
	}

	public void setBeginDate(String beginDate) {
		this.beginDate = beginDate;
	}

	public String getEndDate() {
		return endDate;
	}

	public void setEndDate(String endDate) {
		this.endDate = endDate;
	}

	public int getCurrentId() {
		return currentId;
	}

	public void setCurrentId(int currentId) {
		this.currentId = currentId;
	}

	public int getClassId() {
		return classId;
	}

	public void setClassId(int classId) {
		this.classId = classId;
	}

	public int getObjId() {
		return objId;
	}

	public void setObjId(int objId) {
		this.objId = objId;
	}

	/**
	 * @return true se la voce riguarda gli attributi della scheda, false se riguarda una relazione
	 */
	public boolean isAttribute() {
		return attribute;
	}

	public void setAttribute(boolean attribute) {
		this.attribute = attribute;
	}

	public String getRelationName() {
		return relationName;
	}

	public void setRelationName(String relationName) {
		this.relationName = relationName;
	}

	public String getRelatedObjectCode() {
		return relatedObjectCode;
	}

	public void setRelatedObjectCode(String relatedObjectCode) {
		this.relatedObjectCode = relatedObjectCode;
	}

	public String getRelatedObjectDescription() {
		return relatedObjectDescription;
	}

	public void setRelatedObjectDescription(String relatedObjectDescription) {
		this.relatedObjectDescription = relatedObjectDescription;
	}
}
