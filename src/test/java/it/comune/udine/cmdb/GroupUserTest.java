/*
 * Tests group, policy and user administration. Groups are created through the creategroup popup
 * and given per-class access modes through addpolicy. Users are created, listed, modified, used to
 * log in and deleted. The GUServer class, made before all tests, supplies the class id for
 * policies, and the Policy, Group and User tables are read back with sql(). Most popups are opened
 * with a GET first and then posted.
 */
package it.comune.udine.cmdb;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import org.junit.BeforeClass;
import org.junit.Test;

public class GroupUserTest extends WebTestBase {

    /**
     * GUServer's table oid as text; policies use it as the class id, while 0 is the id of the
     * Tutte row.
     */
    static String server;

    @BeforeClass
    public static void serverClass() throws Exception {
        sql("SELECT createClass('GUServer', 'Server', 'active', 'Asset', false, 'class', 0)");
        // Casting the quoted name to regclass and then to oid yields the id the policy pages use
        // for this class.
        server = sql("SELECT '\"GUServer\"'::regclass::oid");
    }

    /** Creates the group through the creategroup.jsp popup, which then closes itself. */
    static void createGroup(Browser b, String name) throws Exception {
        assertTrue(b.get("creategroup.jsp").contains("name=\"groupName\""));
        assertTrue(b.post("createGroup.do", "method", "create", "groupName", name).contains("window.close()"));
    }

    static String addPolicy(Browser b, String group, String classId, String mode) throws Exception {
        // The page opened for the group must offer both GUServer and the Tutte entry; the post
        // that follows names only the class and the mode.
        String page = b.get("addpolicy.jsp?group=" + group);
        assertTrue(page, page.contains(">GUServer</option>") && page.contains(">Tutte</option>"));
        return b.post("addPolicy.do", "method", "add", "classId", classId, "policyType", mode);
    }

    @Test
    public void createGroupAddPoliciesAndShowThem() throws Exception {
        Browser b = admin();
        String page = b.get("group.jsp?group=Amministratori");
        assertTrue(page, page.contains("di tipo Administrator"));
        createGroup(b, "GUOperatori");
        // GUServer gets mode w and the Tutte row (id 0) gets mode r.
        assertTrue(addPolicy(b, "GUOperatori", server, "w").contains("window.close()"));
        addPolicy(b, "GUOperatori", "0", "r");
        page = b.post("group.do", "method", "search", "search", "GUOperatori");
        assertTrue(page, page.contains("<option selected>GUOperatori</option>"));
        // The group page shows one radio set per policy, named after its class, with the saved
        // mode checked.
        assertTrue(page, page.contains("<td>Tutte</td><td><input type=\"radio\" name=\"Tutte\" value=\"r\" checked"));
        assertTrue(page, page.contains("<input type=\"radio\" name=\"GUServer\" value=\"w\" checked"));
    }

    @Test
    public void changeAndRemovePolicies() throws Exception {
        Browser b = admin();
        createGroup(b, "GUChange");
        addPolicy(b, "GUChange", server, "w");
        addPolicy(b, "GUChange", "0", "r");
        b.post("group.do", "method", "search", "search", "GUChange");
        // After the search selects the group, modify takes one parameter per class name whose
        // value is the new mode: Tutte becomes w and GUServer becomes x.
        b.post("group.do", "method", "modify", "Tutte", "w", "GUServer", "x");
        String policy = "SELECT \"Mode\" FROM \"Policy\" p JOIN \"Group\" g ON g.\"Id\" = p.\"IdGroup\""
                + " WHERE g.\"Name\" = 'GUChange' AND p.\"IdClass\" = ";
        assertEquals("w", sql(policy + "0"));
        assertEquals("x", sql(policy + server));
        // Deleting by class id removes the GUServer policy row and its radio.
        String page = b.post("group.do", "method", "del", "target", server);
        assertFalse(page, page.contains("name=\"GUServer\""));
        assertEquals(null, sql(policy + server));
    }

    @Test
    public void createListModifyDeleteUsersAndLogIn() throws Exception {
        Browser b = admin();
        createGroup(b, "GUUsers");
        String group = sql("SELECT \"Id\" FROM \"Group\" WHERE \"Name\" = 'GUUsers'");
        assertTrue(b.get("createuser.jsp").contains("<option value=\"" + group + "\">GUUsers</option>"));
        for (String user : new String[] {"gumario", "guluigi"})
            assertTrue(b.post("createUser.do", "method", "create", "userName", user, "description", "Utente " + user,
                    "password", "pw", "confirmPassword", "pw", "groupId", group, "status", "active").contains("window.close()"));
        String page = b.get("users.jsp");
        // The list row shows name, description, a false flag and the group, and the page links to
        // modify and create.
        assertTrue(page, page.contains("<td>gumario</td><td>Utente gumario</td><td>false</td><td>GUUsers</td>")
                && page.contains("modifyuser.jsp?user=gumario") && page.contains("createuser.jsp"));

        page = b.get("modifyuser.jsp?user=gumario");
        // On the modify page the name is read-only, the form's method is modify, and the user's
        // group is preselected.
        assertTrue(page, page.contains("value=\"gumario\" readonly") && page.contains("value=\"modify\"")
                && page.contains("<option value=\"" + group + "\" selected=\"selected\">GUUsers</option>"));
        // Modify goes through the same createUser.do action with method modify; the new password
        // pw2 is used to log in below.
        b.post("createUser.do", "method", "modify", "userName", "gumario", "description", "Mario Rossi",
                "password", "pw2", "confirmPassword", "pw2", "groupId", group, "status", "active");
        assertTrue(b.get("users.jsp").contains("<td>gumario</td><td>Mario Rossi</td>"));

        Browser mario = new Browser();
        // A separate Browser logs in as the modified user: the first post returns the group
        // choice, and the second, with role, enters Gestione.
        page = mario.post("login.do", "user", "gumario", "passwd", "pw2", "where", "Gestione");
        assertTrue(page, page.contains("<option>GUUsers</option>"));
        page = mario.post("login.do", "user", "gumario", "passwd", "pw2", "where", "Gestione", "role", "GUUsers");
        assertTrue(page, page.contains("<h2>Gestione</h2>"));

        // guluigi, which was never modified, is deleted and its row count drops to 0.
        page = b.post("user.do", "method", "del", "target", "guluigi");
        assertFalse(page, page.contains("guluigi"));
        assertEquals("0", sql("SELECT count(*) FROM \"User\" WHERE \"Username\" = 'guluigi'"));
    }

    @Test
    public void formErrorsAndDuplicates() throws Exception {
        Browser b = admin();
        String page = b.post("createUser.do", "method", "create", "userName", "gu x", "password", "a",
                "confirmPassword", "b", "status", "active");
        // All three errors come back together: a spaced name, mismatched passwords and no group.
        assertTrue(page, page.contains("non pu\u00f2 contenere spazi") && page.contains("password non coincidono")
                && page.contains("almeno un gruppo"));
        assertTrue(b.post("createGroup.do", "method", "create", "groupName", " ").contains("obbligatorio"));
        page = b.post("createGroup.do", "method", "create", "groupName", "Amministratori");
        // A duplicate group name ends on the error page with a link back to its create popup, and
        // the existing admin user does the same.
        assertTrue(page, page.contains("<h2>Errore</h2>") && page.contains("href=\"creategroup.jsp\""));
        page = b.post("createUser.do", "method", "create", "userName", "admin", "password", "a",
                "confirmPassword", "a", "groupId", "1", "status", "active");
        assertTrue(page, page.contains("<h2>Errore</h2>") && page.contains("href=\"createuser.jsp\""));
    }
}
