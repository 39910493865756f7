/*
 * Checks the note editor, the card history pages and the read-only info popups for one class,
 * through HTTP sessions and direct SQL checks. The class-level fixture creates the classes, an
 * integer attribute, two cards with the first updated twice, and an N:N relation between them. It
 * then keeps the class oid and both card ids in static fields that later tests use to build URLs.
 * Only noteIsWrittenAndReadBack writes to the cards; it changes the second card's note, which no
 * other test reads. links collects every regex match in a page so tests can count or follow links.
 */
package it.comune.udine.cmdb;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.util.ArrayList;
import java.util.List;
import java.util.Set;
import java.util.TreeSet;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.junit.BeforeClass;
import org.junit.Test;

public class NoteHistoryTest extends WebTestBase {

    /**
     * classId holds the oid of the NoteHistServer table, and nh1 and nh2 hold the Id values of the
     * two cards.
     */
    static String classId, nh1, nh2;

    /** A class with an attribute, two cards (the first modified twice) and a relation between them. */
    @BeforeClass
    public static void cards() throws Exception {
        exec("SELECT createClass('NoteHistServer', 'Server di prova', 'active', 'Asset', false, 'class', 0)");
        exec("SELECT createClass('NoteHistEmpty', 'Vuota', 'active', 'Asset', false, 'class', 0)");
        // The attribute is labelled Memoria, the label the popups show before each Ram value.
        exec("SELECT createAttribute('NoteHistServer', 'Ram', 3, 'Memoria', 'int4', '', 'N', '', 'true', 'active')");
        exec("INSERT INTO \"NoteHistServer\" (\"Code\", \"Description\", \"Ram\", \"Notes\", \"User\")"
                + " VALUES ('NH1', 'Server uno', 4, 'Nota iniziale', 'carla'), ('NH2', 'Server due', 2, NULL, 'carla')");
        // The two updates leave past versions with Ram 4 and Ram 8, each with its own user, and a
        // current card with Ram 16.
        exec("UPDATE \"NoteHistServer\" SET \"Ram\" = 8, \"User\" = 'mario' WHERE \"Code\" = 'NH1'");
        exec("UPDATE \"NoteHistServer\" SET \"Ram\" = 16, \"User\" = 'luigi' WHERE \"Code\" = 'NH1'");
        exec("SELECT createDomain('NoteHistLink', 'collegato a', 'collegato da', 'NoteHistServer', 'NoteHistServer', 'N:N', 'active')");
        // IdDomain is the oid of the map table; the relation runs from NH1 to NH2.
        exec("INSERT INTO \"Map_NoteHistLink\" (\"IdDomain\", \"IdClass1\", \"IdObj1\", \"IdClass2\", \"IdObj2\", \"User\")"
                + " SELECT '\"Map_NoteHistLink\"'::regclass::oid, a.\"IdClass\", a.\"Id\", b.\"IdClass\", b.\"Id\", 'relatore'"
                + " FROM \"NoteHistServer\" a, \"NoteHistServer\" b WHERE a.\"Code\" = 'NH1' AND b.\"Code\" = 'NH2'");
        classId = sql("select '\"NoteHistServer\"'::regclass::oid");
        nh1 = sql("select \"Id\" from \"NoteHistServer\" where \"Code\" = 'NH1'");
        nh2 = sql("select \"Id\" from \"NoteHistServer\" where \"Code\" = 'NH2'");
    }

    static List<String> links(String page, String regex) {
        List<String> found = new ArrayList<>();
        // Adds the whole match, m.group(), for each find, in page order.
        for (Matcher m = Pattern.compile(regex).matcher(page); m.find(); ) found.add(m.group());
        return found;
    }

    @Test
    public void noteIsWrittenAndReadBack() throws Exception {
        Browser b = admin();
        assertTrue(b.get("management.jsp").contains("note.jsp"));
        // page=2 shows the second card, NH2, whose note is NULL and so renders as an empty
        // textarea.
        String page = b.get("note.jsp?class=NoteHistServer&page=2");
        assertTrue(page, page.contains("NH2") && page.contains("<textarea name=\"notes\" cols=\"25\" rows=\"10\"></textarea>"));
        assertTrue(page, page.contains("method.value='modify';submit()"));
        // The post names no card; it applies to the card the page showed, and stores the admin as
        // the card's user.
        page = b.post("note.do", "method", "modify", "notes", "Nota di prova");
        assertTrue(page, page.contains(">Nota di prova</textarea>"));
        assertEquals("Nota di prova", sql("select \"Notes\" from \"NoteHistServer\" where \"Code\" = 'NH2'"));
        assertEquals("admin", sql("select \"User\" from \"NoteHistServer\" where \"Code\" = 'NH2'"));
        assertTrue(b.get("note.jsp").contains(">Nota di prova</textarea>"));
    }

    @Test
    public void notePageClampsThePageAndServesItsButtons() throws Exception {
        Browser b = admin();
        // a page left by a class with more cards, or out of range, starts again from the first card
        String page = b.get("note.jsp?class=NoteHistServer&page=9");
        assertTrue(page, page.contains("NH1") && page.contains(">Nota iniziale</textarea>"));
        page = b.post("note.do", "method", "nofilter");
        assertTrue(page, page.contains("NH1"));
        // A class with no cards gets the message instead of an editor.
        page = b.get("note.jsp?class=NoteHistEmpty&page=1");
        assertTrue(page, page.contains("Non ci sono annotazioni"));
    }

    @Test
    public void notePageWithoutUserGetsThePermissionAlert() throws Exception {
        // A new Browser has no login, so the card still renders but without the create link.
        String page = new Browser().get("note.jsp?class=NoteHistServer&page=1");
        assertTrue(page, page.contains("NH1") && page.contains("Non hai i permessi necessari") && !page.contains("mode=create"));
    }

    @Test
    public void historyListsPastVersionsAndRelations() throws Exception {
        Browser b = admin();
        String page = b.get("history.jsp?class=NoteHistServer&page=1");
        // Only past versions are listed: the users of the first two versions appear, but the user
        // of the current card does not.
        assertTrue(page, page.contains("<td>carla</td>") && page.contains("<td>mario</td>") && !page.contains("luigi"));
        // Two past versions give two version links.
        assertEquals(page, 2, links(page, "historypopup\\.jsp\\?class=NoteHistServer").size());
        assertTrue(page, page.contains("<td>NH2</td>") && page.contains("<td>Server due</td>")
                && page.contains("collegato a <a") && page.contains("<td>relatore</td>"));
    }

    @Test
    public void eachHistoryRowOpensItsOwnVersion() throws Exception {
        Browser b = admin();
        String page = b.get("history.jsp?class=NoteHistServer&page=1");
        // The pattern stops at the quote that closes the link in the page's script.
        List<String> versions = links(page, "historypopup\\.jsp\\?class=[^']*");
        Set<String> values = new TreeSet<>();
        for (String link : versions) {
            String popup = b.get(link);
            // Each version popup shows its Ram value after the Memoria label; the TreeSet sorts
            // them and drops duplicates, so "[4, 8]" means the two links open two different
            // versions.
            Matcher m = Pattern.compile("Memoria</td><td>(\\d+)<").matcher(popup);
            assertTrue(popup, m.find());
            values.add(m.group(1));
        }
        assertEquals("[4, 8]", values.toString());
        // a relation opens the related card as it is now
        List<String> related = links(page, "historypopup\\.jsp\\?classid=[^']*");
        assertEquals("historypopup.jsp?classid=" + classId + "&objid=" + nh2, related.get(0));
        // Opened by classid and objid, the popup shows the card as it is now, Ram 16, not a past
        // version.
        String popup = b.get("historypopup.jsp?classid=" + classId + "&objid=" + nh1);
        assertTrue(popup, popup.contains("Memoria</td><td>16<"));
    }

    @Test
    public void infoPopupsShowTheCardReadOnly() throws Exception {
        Browser b = admin();
        String card = "class=NoteHistServer&classid=" + classId + "&objid=" + nh1;
        String page = b.get("popupinfocard.jsp?" + card);
        assertTrue(page, page.contains("Server uno") && page.contains("<td>16</td>"));
        // No text inputs and no "conferma" button means nothing on the card can be edited or
        // posted.
        assertFalse(page, page.contains("<input type=\"text\"") || page.contains("conferma"));
        // The link to the history popup is HTML-escaped, so & appears as &amp;.
        assertTrue(page, page.contains("popupinfohistory.jsp?class=NoteHistServer&amp;objid=" + nh1));
        page = b.get("popupinfohistory.jsp?class=NoteHistServer&objid=" + nh1);
        assertTrue(page, page.contains("<td>carla</td>") && page.contains("<td>mario</td>") && page.contains("<td>NH2</td>"));
        page = b.get("popupinfonote.jsp?class=NoteHistServer&objid=" + nh1);
        assertTrue(page, page.contains("disabled>Nota iniziale</textarea>") && !page.contains("conferma"));
    }
}
