/*
 * Checks the two-step login: posting user, password and area returns the group choice, and posting
 * again with role enters the area's page. Each test starts from a new Browser except one, which
 * starts from admin() and logs in again.
 */
package it.comune.udine.cmdb;

import static org.junit.Assert.assertTrue;

import org.junit.Test;

public class LoginTest extends WebTestBase {

    @Test
    public void administratorLogsInAndPicksGroup() throws Exception {
        Browser b = new Browser();
        b.get("login.jsp");
        // The cookie is read after the login page has opened a session, so it can be compared with
        // the cookie after login.
        String before = b.cookie;
        String roles = b.post("login.do", "user", "admin", "passwd", "admin", "where", "Amministrazione");
        assertTrue(roles, roles.contains("<option>Amministratori</option>"));
        // the session that existed before the login is replaced by a new one
        assertTrue(before + " " + b.cookie, before != null && !before.equals(b.cookie));
        String page = b.post("login.do", "user", "admin", "passwd", "admin", "where", "Amministrazione",
                "role", "Amministratori");
        assertTrue(page, page.contains("<h2>Amministrazione</h2>"));
    }

    @Test
    public void administratorReachesDataArea() throws Exception {
        Browser b = new Browser();
        b.post("login.do", "user", "admin", "passwd", "admin", "where", "Gestione");
        String page = b.post("login.do", "user", "admin", "passwd", "admin", "where", "Gestione",
                "role", "Amministratori");
        assertTrue(page, page.contains("<h2>Gestione</h2>"));
    }

    @Test
    public void loginPageOpenedAgainStartsANewLoginInAnotherArea() throws Exception {
        // Starting from a Browser from admin(), the login page shows the password field again and
        // a second login into Gestione succeeds.
        Browser b = admin();
        assertTrue(b.get("login.jsp").contains("type=\"password\" name=\"passwd\""));
        b.post("login.do", "user", "admin", "passwd", "admin", "where", "Gestione");
        String page = b.post("login.do", "user", "admin", "passwd", "admin", "where", "Gestione", "role", "Amministratori");
        assertTrue(page, page.contains("<h2>Gestione</h2>"));
    }

    @Test
    public void wrongPasswordUnknownUserAndEmptyFieldsAreRefused() throws Exception {
        Browser b = new Browser();
        // A wrong password and an unknown user get the same refusal, while empty fields produce
        // messages naming both fields.
        String page = b.post("login.do", "user", "admin", "passwd", "wrong", "where", "Amministrazione");
        assertTrue(page, page.contains("Accesso non consentito"));
        page = b.post("login.do", "user", "nobody", "passwd", "x", "where", "Gestione");
        assertTrue(page, page.contains("Accesso non consentito"));
        page = b.post("login.do", "user", "", "passwd", "", "where", "Gestione");
        assertTrue(page, page.contains("nome utente") && page.contains("password"));
    }
}
