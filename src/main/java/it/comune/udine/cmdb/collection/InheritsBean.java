/*
 * Carries one inheritance link between two classes: the id, name and description of the parent and
 * of the child, set and read through plain accessors with no checks or derived values.
 */
package it.comune.udine.cmdb.collection;

/**
 * Relazione di ereditarieta' tra una classe padre e una classe figlia.
 */
public class InheritsBean {

	private int parentId;
	private String parent;
	private String parentDescription;
	/**
	 * Both ids are int, so a bean whose ids were never set reports 0 rather than null.
	 */
	private int childId;
	private String child;
	private String childDescription;

	public int getParentId() {
		return parentId;
	}

	public void setParentId(int parentId) {
		this.parentId = parentId;
	}

	public String getParent() {
		return parent;
	}

	public void setParent(String parent) {
		this.parent = parent;
	}

	public String getParentDescription() {
		return parentDescription;
	}

	public void setParentDescription(String parentDescription) {
		this.parentDescription = parentDescription;
	}

	public int getChildId() {
		return childId;
	}

	public void setChildId(int childId) {
		this.childId = childId;
	}

	public String getChild() {
		return child;
	}

	public void setChild(String child) {
		this.child = child;
	}

	public String getChildDescription() {
		return childDescription;
	}

	public void setChildDescription(String childDescription) {
		this.childDescription = childDescription;
	}
}
