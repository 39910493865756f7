/*
 * Backs a Struts form for creating or editing a user account. reset reads every group and user
 * from the DBService kept in the servlet context under "db". When a "user" request parameter is
 * present, it also preloads that user's name, description, status and group ids from their policy
 * rows. It then reduces the group list to one bean per group name in groupsCollection, for the
 * page to offer. validate checks the fields filled by the setters and adds a keyed message for
 * each failure.
 */
package it.comune.udine.cmdb.action_forms;

import it.comune.udine.cmdb.collection.SecurityBean;
import it.comune.udine.cmdb.db.DBService;
import it.comune.udine.cmdb.elements.CMDBgroup;
import it.comune.udine.cmdb.elements.CMDBuser;

import java.sql.SQLException;
import java.util.Collection;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.LinkedList;
import java.util.Vector;

import javax.servlet.http.HttpServletRequest;

import org.apache.struts.action.ActionErrors;
import org.apache.struts.action.ActionForm;
import org.apache.struts.action.ActionMapping;
import org.apache.struts.action.ActionMessage;

public class CreateUserForm extends ActionForm {

	static final long serialVersionUID = 1L;

	private String method;
	private String userName;
	private String description;
	private String password;
	private String confirmPassword;
	/**
	 * Selected group ids. reset fills one entry per policy row of the edited user, in row order,
	 * and validate requires at least one.
	 */
	private int[] groupId;
	/**
	 * Holds "active" or "inactive" after reset loads a user, and otherwise keeps the submitted
	 * value.
	 */
	private String status;
	// It is used during the configuration to obtain the lists of possible
	// groups
	private Collection groupsCollection;
	// The list of your roles
	private Vector policyVector;
	// List of users
	private Vector usersVector;
	// List of all groups
	private Vector groupsVector;

	/**
	 * @see org.apache.struts.action.ActionForm#reset(org.apache.struts.action.ActionMapping,
	 *      javax.servlet.http.HttpServletRequest)
	 */
	public void reset(ActionMapping mapping, HttpServletRequest request) {
		System.out.println("**CREATEUSER RESET**");
		method = "";
		// Every reset queries the database again, so groupsVector and usersVector reflect the data
		// at this request.
		DBService db = (DBService) servlet.getServletContext().getAttribute("db");
		CMDBgroup grpobj = new CMDBgroup(db);

		try {
			groupsVector = grpobj.selectAllGroup();
			usersVector = new CMDBuser(db).selectAllUser();
			// modifyuser.jsp?user= : the form starts from that user's data and groups
			if (request.getParameter("user") != null) {
				// Each element is a SecurityBean, and the first one supplies the user's own
				// fields, so an empty result makes elementAt(0) throw.
				policyVector = new CMDBuser(db).selectPolicyByUsername(request.getParameter("user"));
				SecurityBean user = (SecurityBean) policyVector.elementAt(0);
				userName = user.getUsername();
				description = user.getDescription();
				// Only the code "A" maps to "active"; any other code gives "inactive".
				status = user.getStatus().equals("A") ? "active" : "inactive";
				// For policy rows with group ids 3 and 7 this gives {3, 7}.
				groupId = new int[policyVector.size()];
				for (int i = 0; i < groupId.length; i++)
					groupId[i] = ((SecurityBean) policyVector.elementAt(i)).getGroupId();
			}
		} catch (SQLException e) {
			// Database failures are rethrown unchecked because reset cannot declare SQLException.
			throw new RuntimeException(e);
		}
		// To filter out duplicate values a hashtable is used
		// gn -> (group, security bean)
		Hashtable gn = new Hashtable();
		Enumeration en = groupsVector.elements();
		SecurityBean sb=null;
		while (en.hasMoreElements()) {
			sb = (SecurityBean) en.nextElement();
			if (!gn.containsKey(sb.getGroup())) {
				gn.put(sb.getGroup(), sb);
			}
		}

		// Trasformo gli elementi dalla gn in un vettore groupNamesVector che li
		// contiene
		Vector groupNamesVector = new Vector();
		// Hashtable enumeration order is not insertion order, so the resulting list is neither
		// sorted nor in database order.
		en = gn.elements();
		while (en.hasMoreElements()) {
			sb = (SecurityBean) en.nextElement();
			groupNamesVector.add(sb);
		}

		// I create a collection containing the SecurityBeans
		// for the view
		sb = null;
		groupsCollection = new LinkedList();
		en = groupNamesVector.elements();
		while (en.hasMoreElements()) {
			sb = (SecurityBean) en.nextElement();
			groupsCollection.add(sb);
		}

	}

	/**
	 * Method validate
	 * 
	 * @param mapping
	 * @param request
	 * @return ActionErrors
	 * 
	 * This method validates the fields I used in the form
	 */
	public ActionErrors validate(ActionMapping mapping, HttpServletRequest request) {

		// Every check runs, so one submission can collect several messages; an empty result lets
		// Struts go on.
		ActionErrors errors = new ActionErrors();

		if (userName == null || userName.trim().equals("")) {
			errors.add("userName", new ActionMessage("username.required"));
		}

		// This is checked apart from the blank test, so "  " gets both username.required and
		// name.nospace.
		if (userName != null && userName.indexOf(" ")!=-1) { 
			errors.add("userName", new ActionMessage("name.nospace"));
		}
		
		if (password == null || password.trim().equals("")) {
			errors.add("password", new ActionMessage("password.required"));
		}

		if (confirmPassword == null || confirmPassword.trim().equals("")) {
			errors.add("confirmPassword", new ActionMessage("password.required"));
		}

		// The values are compared without trimming, so "abc" and "abc " are reported as a
		// mismatch.
		if (password != null && confirmPassword != null && !password.equals(confirmPassword)) {
			errors.add("confirmPassword", new ActionMessage("password.invalid"));
		}

		// The error is reported under the "role" key, which is not the name of any field of this
		// form.
		if ((groupId == null) || (groupId.length==0)){
				errors.add("role", new ActionMessage("role.required"));
		}

		return errors;
	}
	
	

	public String getConfirmPassword() {
		return confirmPassword;
	}

	public void setConfirmPassword(String confirmPassword) {
		this.confirmPassword = confirmPassword;
	}

	public String getDescription() {
		return description;
	}

	public void setDescription(String description) {
		this.description = description;
	}

	public Collection getGroupsCollection() {
		return groupsCollection;
	}

	public void setGroupsCollection(Collection groupsCollection) {
		this.groupsCollection = groupsCollection;
	}

	public Vector getGroupsVector() {
		return groupsVector;
	}

	public void setGroupsVector(Vector groupsVector) {
		this.groupsVector = groupsVector;
	}

	public String getMethod() {
		return method;
	}

	public void setMethod(String method) {
		this.method = method;
	}

	public String getPassword() {
		return password;
	}

	public void setPassword(String password) {
		this.password = password;
	}

	public Vector getPolicyVector() {
		return policyVector;
	}

	public void setPolicyVector(Vector policyVector) {
		this.policyVector = policyVector;
	}

	public String getStatus() {
		return status;
	}

	public void setStatus(String status) {
		this.status = status;
	}

	public String getUserName() {
		return userName;
	}

	public void setUserName(String userName) {
		this.userName = userName;
	}

	public Vector getUsersVector() {
		return usersVector;
	}

	public void setUsersVector(Vector usersVector) {
		this.usersVector = usersVector;
	}
	
	public int[] getGroupId() {
		// After reset loads a user, this array holds one id per policy row.
		return groupId;
	}

	public void setGroupId(int[] groupId) {
		this.groupId = groupId;
	}

}
