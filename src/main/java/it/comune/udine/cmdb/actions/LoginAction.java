/*
 * Handles login in two passes, chosen by the form's selectRole and validated flags. The first pass
 * loads every policy row for the user and builds an HTML option list with one entry per distinct
 * group, then returns to the login page. The second pass keeps only the policy rows whose group
 * equals the chosen role and stores them on the session's SecurityDescriptor. It then forwards to
 * the administration or data area according to the form's where field. Both passes read the
 * DBService that the servlet placed in the context under "db".
 */
package it.comune.udine.cmdb.actions;

import it.comune.udine.cmdb.action_forms.LoginForm;
import it.comune.udine.cmdb.collection.SecurityBean;
import it.comune.udine.cmdb.db.DBService;
import it.comune.udine.cmdb.elements.CMDBuser;
import it.comune.udine.cmdb.utils.SecurityDescriptor;

import java.sql.SQLException;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Vector;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import org.apache.struts.action.Action;
import org.apache.struts.action.ActionForm;
import org.apache.struts.action.ActionForward;
import org.apache.struts.action.ActionMapping;

public class LoginAction extends Action {
    public ActionForward execute(ActionMapping mapping, ActionForm form,
                                 HttpServletRequest request, HttpServletResponse response)
            throws Exception {
        System.out.println("**LOGINFORM EXECUTE**");
        String where = ((LoginForm) form).getWhere();
        boolean selectRole = ((LoginForm) form).isSelectRole();
        boolean validated = ((LoginForm) form).isValidated();
        String user = ((LoginForm) form).getUser();
        String role = ((LoginForm) form).getRole();
        String HTMLroles = "";
        Vector policyVector = new Vector();
        SecurityBean sb = null;

        System.out.println("validated=" + validated);

        DBService db = (DBService) servlet.getServletContext().getAttribute("db");
        CMDBuser USER = new CMDBuser(db);

        // Role selection runs only while the user is not yet validated. Any other combination of
        // the two flags, including selectRole false, goes straight to building the permissions.
        if (selectRole && !validated) {

            // Keyed by group name, so several policy rows that share a group produce only one
            // option.
            Hashtable roles = new Hashtable();

            if (selectRole) {
                try {
                    // On a SQLException the trace is printed and policyVector stays the empty
                    // Vector created above, so the page gets an empty option list instead of an
                    // error.
                    policyVector = USER.selectPolicyByUsername(user);
                } catch (SQLException e) {
                    e.printStackTrace();
                }


                //controllo quali sono i gruppi disponibili e creo il codice html per la jsp login.jsp
                Enumeration en = policyVector.elements();
                System.out.println("policyVector.size=" + policyVector.size());
                while (en.hasMoreElements()) {
                    sb = (SecurityBean) en.nextElement();
                    if (!roles.containsKey(sb.getGroup())) {
                        roles.put(sb.getGroup(), sb);
                        System.out.println("adding to groups" + sb.getGroup());
                    }

                }

                // Hashtable enumeration order is unspecified, so the options need not follow the
                // order of the policy rows.
                en = roles.elements();
                while (en.hasMoreElements()) {

                    sb = (SecurityBean) en.nextElement();
                    HTMLroles = (HTMLroles + "<option>" + sb.getGroup() + "</option>");


                }
                System.out.println("HTMLroles" + HTMLroles);
            }

            ((LoginForm) form).setHTMLroles(HTMLroles);

            return mapping.findForward("login");
        } else {

            System.out.println("LOGIN ESEGUITO CORRETTAMENTE");

            // The SecurityDescriptor must already be in the session under "user". It is updated
            // here and written back under the same key.
            SecurityDescriptor userSD = (SecurityDescriptor) request.getSession().getAttribute("user");

            try {
                policyVector = USER.selectPolicyByUsername(user);
            } catch (SQLException e) {
                e.printStackTrace();
            }

            //finito login quindi immagazzino nel session l'oggetto SecurityDescriptor
            System.out.println("role=" + role);

            //Controllo quali sono le entry per le classi e che mode appartengono al group scelto
            Vector realPolicyVector = new Vector();
            Enumeration en = policyVector.elements();
            while (en.hasMoreElements()) {
                sb = (SecurityBean) en.nextElement();
                // The role comes from the form. For example, if the rows have groups admin, admin
                // and viewer and the role is admin, the two admin rows become the permit vector.
                if (sb.getGroup().equals(role)) {
                    realPolicyVector.add(sb);
                    System.out.println("sb=" + sb.getGroup() + " " + sb.getClassName() + " " + sb.getMode() + " " + sb.getLevel());
                }
            }

            userSD.setPermitVector(realPolicyVector);

            request.getSession().setAttribute("user", userSD);
            // Stores the application's filesystem root so later code can build file paths from the
            // session.
            request.getSession().setAttribute("cmdbRealPath", servlet.getServletContext().getRealPath("/"));

            // where is compared exactly. Any value other than "Amministrazione" leads to the data
            // forward.
            if (where.equals("Amministrazione")) {
                return mapping.findForward("administration");
            } else {

                return mapping.findForward("data");
            }

        }

    }
}
