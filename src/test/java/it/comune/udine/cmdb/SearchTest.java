/*
 * Exercises the card search pages as the administrator: the filter form, paged results over a
 * class and its subclass, the show-all switch, switching class, and filtering by related cards.
 * The class-level fixture builds the data every test reads, and no test changes it. filter opens
 * the form with a get, then posts search.do with the method and class name, followed by the
 * caller's field and value pairs. count counts literal occurrences of text, so tests can check how
 * many result rows a page shows through its card-link titles. Results come thirty to a page, and
 * the page numbers follow from the fixture's counts.
 */
package it.comune.udine.cmdb;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.junit.BeforeClass;
import org.junit.Test;

public class SearchTest extends WebTestBase {

    /** SrcServer (Hostname, Seriale not base-display, two lookups of one type) with subclass SrcWeb,
     *  SrcRack; domain SrcOspita server -> rack; 20+20 "web" servers, 5 "db" ones, one deleted. */
    @BeforeClass
    public static void tree() throws Exception {
        exec("SELECT createClass('SrcServer', 'Server', 'active', 'Asset', true, 'class', 0)");
        exec("SELECT createAttribute('SrcServer', 'Hostname', 3, 'Nome host', 'varchar(50)', '', 'N', '', 'true', 'active')");
        exec("SELECT createAttribute('SrcServer', 'Seriale', 4, 'Numero seriale', 'varchar(50)', '', 'N', '', 'false', 'active')");
        exec("SELECT createAttribute('SrcServer', 'Sede', 5, 'Sede', 'int4', 'SrcSedi', 'N', '', 'true', 'active')");
        exec("SELECT createAttribute('SrcServer', 'SedeBackup', 6, 'Sede backup', 'int4', 'SrcSedi', 'N', '', 'true', 'active')");
        exec("INSERT INTO \"LookUp\" (\"Type\", \"Number\", \"Description\") VALUES ('SrcSedi', 1, 'Udine'), ('SrcSedi', 2, 'Trieste')");
        exec("SELECT createClass('SrcWeb', 'Server web', 'active', 'SrcServer', false, 'class', 0)");
        exec("SELECT createClass('SrcRack', 'Armadio', 'active', 'Asset', false, 'class', 0)");
        exec("SELECT createDomain('SrcOspita', 'ospitato in', 'ospita', 'SrcServer', 'SrcRack', 'N:1', 'active')");
        // 20 servers, S10 to S29, with hostnames web10 to web29.
        exec("INSERT INTO \"SrcServer\" (\"Code\", \"Hostname\") SELECT 'S' || i, 'web' || i FROM generate_series(10, 29) i");
        exec("INSERT INTO \"SrcServer\" (\"Code\", \"Hostname\") SELECT 'D' || i, 'db' || i FROM generate_series(1, 5) i");
        // X1 is stored with status N, and searches do not return it.
        exec("INSERT INTO \"SrcServer\" (\"Code\", \"Hostname\", \"Status\") VALUES ('X1', 'webcancellato', 'N')");
        // 20 more "web" hostnames in the subclass, which a search on the parent class also
        // returns.
        exec("INSERT INTO \"SrcWeb\" (\"Code\", \"Hostname\") SELECT 'W' || i, 'web' || i FROM generate_series(30, 49) i");
        exec("INSERT INTO \"SrcRack\" (\"Code\", \"Description\") VALUES ('R1', 'Rack uno'), ('R2', 'Rack due')");
        // S10 and D1 are both hosted in R1; R2 hosts nothing.
        exec("INSERT INTO \"Map_SrcOspita\" (\"IdDomain\", \"IdClass1\", \"IdObj1\", \"IdClass2\", \"IdObj2\") "
                + "SELECT '\"Map_SrcOspita\"'::regclass::oid::int, s.\"IdClass\", s.\"Id\", r.\"IdClass\", r.\"Id\" "
                + "FROM \"SrcServer\" s, \"SrcRack\" r WHERE s.\"Code\" IN ('S10', 'D1') AND r.\"Code\" = 'R1'");
    }

    static Browser user() throws Exception {
        return login("admin", "admin", "Gestione", "Amministratori");
    }

    static int count(String page, String text) {
        // A limit of -1 keeps trailing empty strings, so a match at the very end still counts:
        // splitting "a<b>a" on "a" gives three parts, hence 2; Pattern.quote keeps regex
        // characters in text literal.
        return page.split(Pattern.quote(text), -1).length - 1;
    }

    static String filter(Browser b, String... fields) throws Exception {
        b.get("search.jsp?class=SrcServer&mode=filter");
        // Four slots for the fixed method and name pairs, then the caller's pairs, which must come
        // in name, value order.
        String[] all = new String[fields.length + 4];
        all[0] = "method"; all[1] = "filter"; all[2] = "name"; all[3] = "SrcServer";
        System.arraycopy(fields, 0, all, 4, fields.length);
        return b.post("search.do", all);
    }

    @Test
    public void searchFormShowsClassFieldsAndRelationFilters() throws Exception {
        String page = user().get("search.jsp?class=SrcServer&mode=filter");
        assertTrue(page, page.contains("<option selected>SrcServer</option>"));
        assertTrue(page, page.contains("<select name=\"f_Hostname\"><option>uguale</option><option>contiene</option>"));
        // Seriale is not shown by default, so the form has no input for it.
        assertFalse(page, page.contains("name=\"Seriale\""));
        assertTrue(page, page.contains("ospitato in</td>"));
        assertTrue(page, page.contains("searchpopup.jsp?searchname=SrcRack&inputname=dom"));
        String udine = "<option value=\"" + sql("SELECT \"Id\" FROM \"LookUp\" WHERE \"Description\" = 'Udine'") + "\">Udine</option>";
        // Both lookup attributes use the same type, so the option appears once for each, twice in
        // all.
        assertEquals(page, 2, count(page, udine));
    }

    @Test
    public void aSessionWithoutUserGetsThePermissionAlert() throws Exception {
        String page = new Browser().get("search.jsp?class=SrcServer&mode=filter");
        assertTrue(page, page.contains("<option selected>SrcServer</option>") && page.contains("Non hai i permessi necessari"));
        assertFalse(page, page.contains("mode=create"));
    }

    @Test
    public void searchListsClassAndSubclassesThirtyARowWithTips() throws Exception {
        Browser b = user();
        // "web" matches 20 servers and 20 subclass cards, but not the deleted one: 40 results give
        // two pages, 30 and then 10.
        String page = filter(b, "Hostname", "web", "f_Hostname", "contiene");
        assertTrue(page, page.contains("name=\"pagina\" maxlength=\"3\" value=\"1\" onkeypress=\"goTo(event,1,2)\"> di 2"));
        assertEquals(page, 30, count(page, "title=\"vai alla scheda\""));
        assertTrue(page, page.contains(">web10</td>"));
        // The tooltip names the rack related to web10.
        assertTrue(page, page.contains("tooltip(this,'ospitato in - Armadio - R1 - Rack uno');"));
        assertFalse(page, page.contains("<td>db1</td>"));
        String id = sql("SELECT \"Id\" FROM \"SrcWeb\" WHERE \"Code\" = 'W49'");
        assertTrue(page, page.contains("search.jsp?mode=show&subpage=2"));
        page = b.get("search.jsp?mode=show&subpage=2");
        assertEquals(page, 10, count(page, "title=\"vai alla scheda\""));
        assertTrue(page, page.contains(">Server web</td><td>W49</td>"));
        // The subclass card links to its own id.
        assertTrue(page, page.contains("objid=" + id + "&mode=show\"><img class=\"icon\" src=\"images/ico_link.gif\""));
        assertTrue(page, page.contains("relation.jsp?class=SrcServer&classid="));
        assertFalse(page, page.contains("webcancellato"));

        // posted again from the results page, as the browser's back button does
        page = b.post("search.do", "method", "filter", "name", "SrcServer", "Hostname", "nessuno", "f_Hostname", "uguale");
        // No match gives page 0 of 0 and no rows.
        assertTrue(page, page.contains("value=\"0\" onkeypress=\"goTo(event,1,0)\"> di 0"));
        assertEquals(page, 0, count(page, "title=\"vai alla scheda\""));
    }

    @Test
    public void showAllAndClearTheSearch() throws Exception {
        Browser b = user();
        b.get("search.jsp?class=SrcServer&mode=filter");
        // showAll on shows every attribute, including Seriale; posting it empty hides it again.
        String page = b.post("search.do", "method", "display", "name", "SrcServer", "showAll", "on");
        assertTrue(page, page.contains("name=\"Seriale\""));
        assertTrue(page, page.contains(" checked>Mostra tutto"));
        assertTrue(page, page.contains("name=\"showAll\" value=\"on\""));
        page = b.post("search.do", "method", "display", "name", "SrcServer", "showAll", "");
        assertFalse(page, page.contains("name=\"Seriale\""));

        filter(b, "Hostname", "db", "f_Hostname", "inizia con");
        page = b.post("search.do", "method", "nofilter", "name", "SrcServer");
        // nofilter drops the db filter: 20 + 5 + 20 active cards make 45, which need two pages.
        assertTrue(page, page.contains("> di 2"));
        assertTrue(page, page.contains("<td>db1</td>"));
        assertTrue(page, page.contains(">web10</td>"));
    }

    @Test
    public void switchClass() throws Exception {
        Browser b = user();
        b.get("search.jsp?class=SrcServer&mode=filter");
        // The search method switches the form to another class and that class's fields and
        // relation labels.
        String page = b.post("search.do", "method", "search", "name", "SrcServer", "search", "SrcRack");
        assertTrue(page, page.contains("<option selected>SrcRack</option>"));
        assertTrue(page, page.contains("ospita</td>"));
        assertFalse(page, page.contains("name=\"Hostname\""));
    }

    @Test
    public void relationFilterKeepsCardsRelatedToMatchingOnes() throws Exception {
        Browser b = user();
        String page = b.get("search.jsp?class=SrcServer&mode=filter");
        // The form names the relation input dom followed by digits; the test reads the name
        // instead of fixing it.
        Matcher m = Pattern.compile("searchname=SrcRack&inputname=(dom\\d+)").matcher(page);
        assertTrue(page, m.find());
        String dom = m.group(1);
        String popup = b.get("searchpopup.jsp?searchname=SrcRack&inputname=" + dom);
        assertTrue(popup, popup.contains("<td colspan=\"2\">Armadio</td>"));
        assertTrue(popup, popup.contains("<select name=\"f_Code\"><option>uguale</option><option>contiene</option>"));
        assertTrue(popup, popup.contains("onclick=\"fetchAll()\""));
        // The popup writes its choice into that input of the opener's search form.
        assertTrue(popup, popup.contains("var target=opener.document.searchForm." + dom + ";"));

        // A relation filter line is "field operator value"; R1 hosts S10 and D1, so two cards
        // match.
        page = filter(b, dom, "Code uguale R1");
        assertEquals(page, 2, count(page, "title=\"vai alla scheda\""));
        assertTrue(page, page.contains(">web10</td>"));
        assertTrue(page, page.contains("<td>db1</td>"));
        // CRLF joins two conditions on the rack; together with the hostname filter, only web10 is
        // left.
        page = filter(b, dom, "Code uguale R1\r\nDescription inizia con Rack u", "Hostname", "web", "f_Hostname", "contiene");
        assertEquals(page, 1, count(page, "title=\"vai alla scheda\""));
        assertTrue(page, page.contains(">web10</td>"));
        // R2 hosts no server, so no card matches.
        page = filter(b, dom, "Code uguale R2");
        assertEquals(page, 0, count(page, "title=\"vai alla scheda\""));
    }
}
