package it.comune.udine.cmdb.collection;

/**
 * Id di una scheda e id della sua classe.
 */
public class IdBean {

	private int id;
	private int classId;

	/**
	 * @param id id della scheda
	 */
	public IdBean(int id) {
		// classId stays 0 with this constructor. FilterBean reads only getId().
		this.id = id;
	}

	/**
	 * @param id id della scheda
	 * @param classId id della classe della scheda
	 */
	public IdBean(int id, int classId) {
		this.id = id;
		this.classId = classId;
	}

	public int getId() {
		return id;
	}

	public void setId(int id) {
		this.id = id;
	}

	public int getClassId() {
		return classId;
	}

	public void setClassId(int classId) {
		this.classId = classId;
	}
}
