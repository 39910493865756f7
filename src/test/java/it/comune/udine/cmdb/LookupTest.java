/*
 * Drives the lookup administration pages over HTTP as an admin and checks the returned HTML and
 * the LookUp table. Each test builds its own uniquely named types through typeWith, so tests don't
 * see each other's values. typeWith replays the popup steps the list page uses: select the type
 * with a search post, read the next sequence from the create popup, then post the create form. row
 * and assertOrder turn expected values into table-cell markup, so the assertions depend on the
 * exact cell layout the list page renders.
 */
package it.comune.udine.cmdb;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.junit.Test;

public class LookupTest extends WebTestBase {

    /** Creates a type and its values through the popups, as the list page opens them. */
    static Browser typeWith(String type, String... values) throws Exception {
        Browser b = admin();
        b.post("createTypeLookup.do", "method", "create", "description", type, "status", "A");
        for (String v : values) {
            // The search post selects the type first, so the create popup that follows proposes a
            // sequence for this type.
            b.post("lookup.do", "method", "search", "search", type);
            // Takes the digits of the value attribute of the fsequence input, which must follow
            // the name attribute in the tag; assertTrue stops the test rather than posting with no
            // sequence.
            Matcher m = Pattern.compile("name=\"fsequence\"[^>]*value=\"(\\d+)\"")
                    .matcher(b.get("createlookup.jsp?type=" + type));
            assertTrue(m.find());
            b.post("createLookup.do", "method", "create", "ftype", type, "fsequence", m.group(1),
                    "fdescription", v, "fstatus", "A");
        }
        return b;
    }

    /**
     * Builds only the opening cells of a list row, with no closing tag, so the page may render
     * more cells after status; def renders as "no" or "sì" and status as "attivo" or "non attivo".
     */
    static String row(int seq, String description, String def, String status) {
        return "<tr><td>" + seq + "</td><td>" + description + "</td><td>" + def + "</td><td>" + status + "</td>";
    }

    static void assertOrder(String page, String... descriptions) {
        // Starting at -1 makes a missing description fail too, since indexOf then returns -1 and
        // -1 > -1 is false.
        int last = -1;
        for (String d : descriptions) {
            // Only the first occurrence of each cell counts, so descriptions must be distinct
            // within the page.
            int at = page.indexOf("<td>" + d + "</td>");
            assertTrue(d + " after " + last + ": " + page, at > last);
            last = at;
        }
    }

    @Test
    public void listsTheValuesOfTheChosenType() throws Exception {
        Browser b = typeWith("LkpListA", "Uno", "Due");
        // A second type with its own value checks that the list filters by the chosen type.
        typeWith("LkpListB", "Tre");
        String page = b.post("lookup.do", "method", "search", "search", "LkpListA");
        assertTrue(page, page.contains("<option value=\"LkpListA\" selected>"));
        // The first value gets sequence 2 and the next gets 3, because creating the type already
        // stores one row for it.
        assertTrue(page, page.contains(row(2, "Uno", "no", "attivo")) && page.contains(row(3, "Due", "no", "attivo")));
        assertTrue(page, !page.contains("<td>Tre</td>"));
        page = b.post("lookup.do", "method", "search", "search", "LkpListB");
        assertTrue(page, page.contains(row(2, "Tre", "no", "attivo")) && !page.contains("<td>Uno</td>"));
    }

    @Test
    public void createsAType() throws Exception {
        Browser b = admin();
        assertTrue(b.get("createtypelookup.jsp").contains("name=\"description\""));
        String page = b.post("createTypeLookup.do", "method", "create", "description", "LkpType", "status", "A");
        assertTrue(page, page.contains("var l = window.opener.location;"));
        assertTrue(b.get("lookup.jsp").contains("<option value=\"LkpType\""));
        // Creating a type stores exactly one row under that type, which is why value sequences
        // start at 2.
        assertEquals("1", sql("select count(*) from \"LookUp\" where \"Type\"='LkpType'"));
    }

    @Test
    public void createsAValueWithTheNextSequence() throws Exception {
        Browser b = typeWith("LkpCreate", "Linux");
        b.post("lookup.do", "method", "search", "search", "LkpCreate");
        String popup = b.get("createlookup.jsp?type=LkpCreate");
        // After one value at sequence 2, the popup proposes 3.
        assertTrue(popup, popup.contains("value=\"3\"") && popup.contains("LkpCreate"));
        String page = b.post("createLookup.do", "method", "create", "ftype", "LkpCreate", "fsequence", "3",
                "fdescription", "Windows", "fstatus", "A", "fdefault", "on");
        assertTrue(page, page.contains("var l = window.opener.location;"));
        // the reloaded list shows the type of the new value, whichever type comes first
        page = b.get("lookup.jsp");
        assertTrue(page, page.contains(row(3, "Windows", "s\u00ec", "attivo")));
    }

    @Test
    public void modifiesAValue() throws Exception {
        Browser b = typeWith("LkpModify", "Linux", "Windows");
        String popup = b.get("modifylookup.jsp?type=LkpModify&sequence=3");
        assertTrue(popup, popup.contains("value=\"Windows\""));
        // The post names no type; it follows the popup get for this type, as the browser would.
        String page = b.post("modifyLookup.do", "method", "modify", "fsequence", "3", "fdescription", "Win",
                "fstatus", "A", "fdefault", "on");
        assertTrue(page, page.contains("var l = window.opener.location;"));
        page = b.get("lookup.jsp");
        assertTrue(page, page.contains(row(3, "Win", "s\u00ec", "attivo")) && page.contains(row(2, "Linux", "no", "attivo")));
    }

    @Test
    public void movesValuesUpAndDown() throws Exception {
        Browser b = typeWith("LkpMove", "Linux", "Windows", "BSD");
        // BSD at 4 moves up past Windows at 3, giving Linux, BSD, Windows; the down on Linux then
        // swaps it with BSD.
        String page = b.post("lookup.do", "method", "up", "search", "LkpMove", "target", "BSD");
        assertOrder(page, "Linux", "BSD", "Windows");
        page = b.post("lookup.do", "method", "down", "search", "LkpMove", "target", "Linux");
        assertOrder(page, "BSD", "Linux", "Windows");
        // Moving rewrites the stored Number, so BSD now sits at 2.
        assertEquals("BSD", sql("select \"Description\" from \"LookUp\" where \"Type\"='LkpMove' and \"Number\"=2"));
    }

    @Test
    public void switchesAValueInactiveAndBack() throws Exception {
        Browser b = typeWith("LkpSwitch", "Linux", "Windows");
        // del with index 2 toggles the status of sequence 2 instead of removing the row, so a
        // second post reactivates it.
        String page = b.post("lookup.do", "method", "del", "search", "LkpSwitch", "index", "2", "name", "LkpSwitch");
        assertTrue(page, page.contains(row(2, "Linux", "no", "non attivo")) && page.contains(row(3, "Windows", "no", "attivo")));
        page = b.post("lookup.do", "method", "del", "search", "LkpSwitch", "index", "2", "name", "LkpSwitch");
        assertTrue(page, page.contains(row(2, "Linux", "no", "attivo")));
    }

    @Test
    public void valuesAtTheEndsOrMissingChangeNothingAndKeepTheType() throws Exception {
        Browser b = typeWith("LkpEdgeA", "Primo", "Ultimo");
        typeWith("LkpEdgeB", "Solo");
        // Each pair posts an empty target, a move past the last value, missing names and an index
        // with no value, against both types.
        String[][] posts = {{"up", "target", ""}, {"down", "target", "Ultimo"}, {"up", "target", "Nessuno"},
                {"down", "target", "Nessuno"}, {"del", "index", "9"}};
        for (String type : new String[] {"LkpEdgeA", "LkpEdgeB"}) {
            for (String[] p : posts) {
                String page = b.post("lookup.do", "method", p[0], "search", type, p[1], p[2], "name", type);
                assertTrue(page, page.contains("<option value=\"" + type + "\" selected>"));
                // Every response keeps the type selected and still shows that type's last row
                // unchanged.
                assertTrue(page, page.contains(type.equals("LkpEdgeA") ? row(3, "Ultimo", "no", "attivo") : row(2, "Solo", "no", "attivo")));
            }
        }
        // string_agg in Number order joins description and status; the type's own row has no
        // description text, so it contributes only its status, giving "A" first.
        assertEquals("A,PrimoA,UltimoA", sql("select string_agg(\"Description\" || \"Status\", ',' order by \"Number\")"
                + " from \"LookUp\" where \"Type\"='LkpEdgeA'"));
    }

    @Test
    public void leavesTheCategoryPageItsSearch() throws Exception {
        Browser b = typeWith("LkpShared", "Uno");
        b.post("createmacrocategory.do", "method", "create", "description", "LkpMacro", "status", "A");
        String id = sql("select \"Id\" from \"MacroCategory\" where \"Description\"='LkpMacro'");
        b.post("createcategory.do", "method", "create", "idcategory", id, "fsequence", "1",
                "fdescription", "LkpCategoria", "fstatus", "A");
        String page = b.get("lookup.jsp");
        // After the category is created, the lookup page still renders a selected type with its
        // rows.
        assertTrue(page, page.contains(" selected>") && page.contains("<td>1</td>"));
        page = b.get("category.jsp");
        assertTrue(page, page.contains("LkpCategoria"));
    }
}
