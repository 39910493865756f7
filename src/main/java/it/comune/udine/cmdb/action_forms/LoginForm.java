/*
 * Checks login credentials for a two-step Struts login. validate reads user, passwd and where from
 * the request and looks up the user's policy through CMDBuser. It encrypts the typed password with
 * SecurityEncrypter and compares it with the stored one. On success it replaces the HTTP session
 * with a new one that holds this form, a "logged" flag and a SecurityDescriptor. The selectRole
 * and validated flags track the two posts; reset blanks only user and passwd, so it leaves these
 * flags as they were.
 */
package it.comune.udine.cmdb.action_forms;

import it.comune.udine.cmdb.collection.SecurityBean;
import it.comune.udine.cmdb.db.DBService;
import it.comune.udine.cmdb.elements.CMDBuser;
import it.comune.udine.cmdb.utils.SecurityDescriptor;
import it.comune.udine.cmdb.utils.SecurityEncrypter;

import java.sql.SQLException;
import java.util.Vector;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpSession;

import org.apache.struts.action.ActionErrors;
import org.apache.struts.action.ActionForm;
import org.apache.struts.action.ActionMapping;
import org.apache.struts.action.ActionMessage;

public class LoginForm extends ActionForm {
    
    static final long serialVersionUID = 1;

    private String user;
    private String passwd;
    private String where;
    private String role;

    /**
     * selectRole turns true after the first error-free validate. validated turns true only on a
     * later error-free validate while selectRole is already set. Any error sets both back to
     * false.
     */
    private boolean selectRole=false;
    private boolean validated=false;
    
    private String HTMLroles;
    
    /**
     * reset
     */
    public void reset(ActionMapping mapping, HttpServletRequest request) {
	    	
        user="";
        passwd="";
        System.out.println("**LOGINFORM RESET**");

    }
    /**
	* validate
	*/
    public ActionErrors validate(ActionMapping mapping,
            HttpServletRequest request) {
	    
        System.out.println("**LOGINFORM VALIDATE**");

        // The values checked here are the raw request parameters, read directly rather than taken
        // from the populated properties.
        user = request.getParameter("user");
	    passwd = request.getParameter("passwd");
        where = request.getParameter("where");
        
        SecurityBean sb = null;

	    System.out.println("user=" + user);

        final ActionErrors errors = new ActionErrors();

        if (user == null || user.trim().equals("") ) {
            //the field is required and is null!
            errors.add("user", new ActionMessage("username.required"));
        }
        if (passwd == null || passwd.trim().equals("") ) {
            //the field is required and is null!
            errors.add("passwd", new ActionMessage("password.required"));
        }
        
        DBService db = (DBService)servlet.getServletContext().getAttribute("db");
        CMDBuser USER = new CMDBuser(db);
        
        // The database is consulted only when both fields are non-blank. Otherwise the only errors
        // returned are the required-field ones.
        if (user != null && !user.trim().equals("") &&
            passwd != null && !passwd.trim().equals("") ) {    
            
            Vector policyVector = null;

            try {
                // A SQLException is printed and leaves policyVector null, which leads to the
                // login.notallowed branch below.
                policyVector = USER.selectPolicyByUsername(user);
            } catch (SQLException e) {
                e.printStackTrace();
            }

	    	if (policyVector!=null && policyVector.size()>0) {
                // Only the first policy row returned for the username is used.
                sb = (SecurityBean)policyVector.elementAt(0);
                SecurityEncrypter se = new SecurityEncrypter();
                // The typed password is encrypted and compared with the stored value, so the
                // stored password must be in the same encrypted form.
                String encpass = se.encrypt(passwd);
	    	
                // A non-administrator is admitted only when where is "Gestione" and status is "A".
                // An administrator, in the next branch, needs only a matching password and status
                // "A", whatever where holds. For example, a non-administrator with where
                // "Consultazione" and a correct password gets login.notallowed.
                if (sb.getPassword().equals(encpass) &&
                         (!sb.isAdministrator()) &&
                        where.equals("Gestione") &&
                        sb.getStatus().equals("A")) {
                    SecurityDescriptor userSD = new SecurityDescriptor(
                            sb.getUsername(), sb.getDescription(), 
                            sb.isAdministrator());
                    //Inseriamo nello scope di sessione il nome utente, in una sessione nuova
                    //che riporta questo form (il secondo post sceglie il gruppo)
                    request.getSession().invalidate();
                    // The old session was invalidated just above, which drops its attributes. The
                    // form is then stored again under the mapping's attribute name so that the
                    // second post finds it in the new session.
                    HttpSession session = request.getSession(true);
                    session.setAttribute(mapping.getAttribute(), this);
                    session.setAttribute("logged","true");
                    // request.getSession() now returns the session created above, so the
                    // descriptor goes into the new session.
                    request.getSession().setAttribute("user", userSD);
                }
		    	else if (sb.getPassword().equals(encpass) &&
                        sb.isAdministrator() &&
                        sb.getStatus().equals("A")) {                    
                    SecurityDescriptor userSD = new SecurityDescriptor(
                            sb.getUsername(), sb.getDescription(), sb.isAdministrator());
                    request.getSession().invalidate();
                    HttpSession session = request.getSession(true);
                    session.setAttribute(mapping.getAttribute(), this);
                    session.setAttribute("logged","true");
                    request.getSession().setAttribute("user", userSD);
		    	}
		    	else {
                    errors.add("login", new ActionMessage("login.notallowed"));
		    	    System.out.println("lOGIN FALLITO");
		    	}
	    	} 
	    	else {
                errors.add("login", new ActionMessage("login.notallowed"));
	    	    System.out.println("lOGIN FALLITO");
	    	}
	    }
	    
	    // Example trace: on the first successful post, selectRole goes from false to true and
	    // validated stays false. On the second successful post, validated becomes true.
	    if (errors.isEmpty()) {
	    	System.out.println("no err selectRole="+selectRole);

		    if (selectRole) { 
	    		validated = true;
	    		System.out.println("validated");
		    }
		    else {
	    		selectRole = true;
	    		System.out.println("selected role");
		    }
	    }
	    else {
	    	// Clearing both flags means a failed second post sends the user back to step one.
	    	validated = false;
	    	selectRole = false;
	    }

        return errors;
    }
    
    
    
    /**
     * @return Returns the passwd.
     */
    public String getPasswd() {
        return this.passwd;
    }
    /**
     * @param passwd The passwd to set.
     */
    public void setPasswd(String passwd) {
        this.passwd = passwd;
    }
    /**
     * @return Returns the user.
     */
    public String getUser() {
        return this.user;
    }
    /**
     * @param user The user to set.
     */
    public void setUser(String user) {
        this.user = user;
    }
    /**
     * @return Returns the where.
     */
    public String getWhere() {
        return this.where;
    }
    /**
     * @param loc The where to set.
     */
    public void setWhere(String loc) {
        this.where = loc;
    }
    /**
     * @return il selectRole
     */
    public boolean isSelectRole() {
        return this.selectRole;
    }
    /**
     * @param selectRole il selectRole da mettere a set
     */
    public void setSelectRole(boolean selectRole) {
        this.selectRole = selectRole;
    }
    /**
     * @return il validated
     */
    public boolean isValidated() {
        return this.validated;
    }
    /**
     * @param validated il validated da mettere a set
     */
    public void setValidated(boolean validated) {
        this.validated = validated;
    }
    /**
     * @return il HTMLroles
     */
    public String getHTMLroles() {
        return this.HTMLroles;
    }
    /**
     * @param htmlRoles il HTMLroles da mettere a set
     */
    public void setHTMLroles(String htmlRoles) {
        this.HTMLroles = htmlRoles;
    }
    /**
     * @return Returns the role.
     */
    public String getRole() {
        return this.role;
    }
    /**
     * @param role The role to set.
     */
    public void setRole(String role) {
        this.role = role;
    }
}
