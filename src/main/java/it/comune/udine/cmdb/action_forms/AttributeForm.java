/*
 * Builds the attribute list for one CMDB class before a Struts request is processed. reset
 * resolves the class name and loads its read-write attributes. When the session carries a
 * non-empty superClassAttribute, it drops every attribute whose name the parent class also has. It
 * then reads a mode out of the class comment, puts the list in the request and puts its last index
 * in the session. Database errors become RuntimeExceptions, which stop the request.
 */
package it.comune.udine.cmdb.action_forms;

import it.comune.udine.cmdb.collection.AttributeBean;
import it.comune.udine.cmdb.collection.ClassBean;
import it.comune.udine.cmdb.collection.InheritsBean;
import it.comune.udine.cmdb.db.DBService;
import it.comune.udine.cmdb.elements.CMDBclass;

import java.sql.SQLException;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Vector;

import javax.servlet.http.HttpServletRequest;

import org.apache.struts.action.ActionForm;
import org.apache.struts.action.ActionMapping;

public class AttributeForm extends ActionForm {

	static final long serialVersionUID = 1;

	private String className;
	private String method;
	private String target;
	private String comment;
	private String mode;
	private String superClassAttribute;
	private String superClassFilter;
	private int index;
	private int DBindex;
	private Vector namePosition;
	private Vector attributeBeanVector;
	private CMDBclass CMDB;

	public void reset(ActionMapping mapping, HttpServletRequest request) {
		// The class name taken from the request is not written back to the session here. With
		// neither source set, the name stays as the form held it.
		if (request.getParameter("class") != null) {
			this.className = request.getParameter("class");
		} else if (request.getSession().getAttribute("class") != null) {
			this.className = (String) request.getSession().getAttribute("class");
		}
		DBService db = (DBService) this.servlet.getServletContext()
				.getAttribute("db");
		this.CMDB = new CMDBclass(db);
		this.superClassAttribute = (String) request.getSession().getAttribute(
				"superClassAttribute");
		if (this.superClassAttribute != null
				&& !this.superClassAttribute.equals("")) {
			InheritsBean inh = null;
			Vector supAttVector = new Vector();			
			try {
				// selectSuperClass names the parent, and getParent() is the class whose attributes
				// are then fetched.
				inh = this.CMDB.selectSuperClass(this.className);
				supAttVector = this.CMDB
						.selectAllAttribute(inh.getParent(), "rw");
			} catch (SQLException e1) {
				throw new RuntimeException(e1);
			}			
			try {
				this.attributeBeanVector = this.CMDB
						.selectAllAttribute(this.className, "rw");
			} catch (SQLException e) {
				throw new RuntimeException(e);
			}			
			// A set difference by name: parent attribute names go into a Hashtable, and only the
			// class's attributes missing from it are kept, in their original order. Example: the
			// parent has Name and Code and the class has Name, Code and Rack, so only Rack
			// remains.
			Vector rv = new Vector();
			Enumeration en = supAttVector.elements();
			AttributeBean ab = null;
			Hashtable ht = new Hashtable();
			while (en.hasMoreElements()) {
				ab = (AttributeBean) en.nextElement();
				ht.put(ab.getName(), ab);
			}
			en = this.attributeBeanVector.elements();
			while (en.hasMoreElements()) {
				ab = (AttributeBean) en.nextElement();
				if (!ht.containsKey(ab.getName()))
					rv.add(ab);
			}
			this.attributeBeanVector = rv;
		} else {
			try {
				this.attributeBeanVector = this.CMDB
						.selectAllAttribute(this.className, "rw");
			} catch (SQLException e) {
				throw new RuntimeException(e);
			}
		}
		ClassBean cb = this.CMDB.getBean();	    
		if (cb != null && cb.getComment() != null) {
			this.comment = cb.getComment();
			// The mode is the text from position 6 up to the first "|", so the comment must hold a
			// "|" at index 6 or later. For "abcdefXYZ|rest" the mode is "XYZ".
			this.mode = this.comment.substring(6, this.comment.indexOf("|"));			
		}		
		// The list goes into the request for the page being rendered.
		request.setAttribute("attributeBeanVector", this.attributeBeanVector);
		// The last index listed, as a String: the create page numbers the new attribute after it.
		request.getSession().setAttribute("max", String.valueOf(this.attributeBeanVector.isEmpty() ? 0
				: ((AttributeBean) this.attributeBeanVector.lastElement()).getIndex()));
	}

	public Vector getAttributeBeanVector() {
		return this.attributeBeanVector;
	}

	public void setAttributeBeanVector(Vector attributeBeanVector) {
		this.attributeBeanVector = attributeBeanVector;
	}

	public String getClassName() {
		return className;
	}

	public void setClassName(String className) {
		this.className = className;
	}

	public CMDBclass getCMDB() {
		return CMDB;
	}

	public void setCMDB(CMDBclass cmdb) {
		CMDB = cmdb;
	}

	public String getComment() {
		return comment;
	}

	public void setComment(String comment) {
		this.comment = comment;
	}

	public int getDBindex() {
		return DBindex;
	}

	public void setDBindex(int dbIndex) {
		DBindex = dbIndex;
	}

	public int getIndex() {
		return index;
	}

	public void setIndex(int index) {
		this.index = index;
	}

	public String getMethod() {
		return method;
	}

	public void setMethod(String method) {
		this.method = method;
	}

	public String getMode() {
		return mode;
	}

	public void setMode(String mode) {
		this.mode = mode;
	}

	public Vector getNamePosition() {
		return namePosition;
	}

	public void setNamePosition(Vector namePosition) {
		this.namePosition = namePosition;
	}

	public String getSuperClassAttribute() {
		return superClassAttribute;
	}

	public void setSuperClassAttribute(String superClassAttribute) {
		this.superClassAttribute = superClassAttribute;
	}

	public String getSuperClassFilter() {
		return superClassFilter;
	}

	public void setSuperClassFilter(String superClassFilter) {
		this.superClassFilter = superClassFilter;
	}

	public String getTarget() {
		return target;
	}

	public void setTarget(String target) {
		this.target = target;
	}
}
