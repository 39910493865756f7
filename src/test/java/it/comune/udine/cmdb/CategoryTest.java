/*
 * Drives the category administration pages through a Browser from admin(). Macro-categories and
 * their categories are created with the popup posts, then listed, renumbered, edited, switched off
 * and offered to the class page. Each result is checked both in the returned HTML and by reading
 * the Category and MacroCategory tables with sql(). The macro helper is the shared setup for every
 * test. It reads the new macro-category's id back by description, then selects it with a
 * category.do search and opens createcategory.jsp for it before each category post.
 */
package it.comune.udine.cmdb;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

public class CategoryTest extends WebTestBase {

    /** Creates a macro-category and its categories through the popups; returns its id. */
    static String macro(Browser b, String name, String... categories) throws Exception {
        // The create post must answer with the page that closes the popup; any other page, such as
        // an error page, fails the test and is shown as the message.
        String page = b.post("createmacrocategory.do", "method", "create", "description", name, "status", "A");
        assertTrue(page, page.contains("window.close()"));
        // The id is found by description, so each name passed here must not already exist in the
        // table.
        String id = sql("select \"Id\" from \"MacroCategory\" where \"Description\"='" + name + "'");
        for (String c : categories) {
            // The search selects this macro-category on the list before the create page is opened
            // for the same id; the create post itself carries only description and status.
            b.post("category.do", "method", "search", "search", id);
            b.get("createcategory.jsp?idcategory=" + id);
            page = b.post("createcategory.do", "method", "create", "fdescription", c, "fstatus", "A");
            assertTrue(page, page.contains("window.close()"));
        }
        return id;
    }

    /**
     * Returns the category's position within its macro-category as text, or null when no category
     * has that description, which the modify test relies on.
     */
    static String number(String description) throws Exception {
        return sql("select \"Number\" from \"Category\" where \"Description\"='" + description + "'");
    }

    @Test
    public void macroCategoriesAreCreatedListedAndSwitched() throws Exception {
        Browser b = admin();
        assertTrue(b.get("administration.jsp").contains("category.jsp"));
        String hw = macro(b, "CatTestHardware", "CatTestServer");
        String sw = macro(b, "CatTestSoftware", "CatTestEditor");
        String page = b.get("category.jsp");
        // Both macro-categories must appear as options of the list page's select.
        assertTrue(page, page.contains(">CatTestHardware</option>") && page.contains(">CatTestSoftware</option>"));
        // Searching the software id marks its option selected and lists only its own categories;
        // the next search switches back to hardware.
        page = b.post("category.do", "method", "search", "search", sw);
        assertTrue(page, page.contains("<option value=\"" + sw + "\" selected>"));
        assertTrue(page, page.contains("CatTestEditor") && !page.contains("CatTestServer"));
        page = b.post("category.do", "method", "search", "search", hw);
        assertTrue(page, page.contains("CatTestServer") && !page.contains("CatTestEditor"));
    }

    @Test
    public void categoriesAreNumberedInOrderAndShownAfterCreation() throws Exception {
        Browser b = admin();
        String id = macro(b, "CatTestRete", "CatTestRouter", "CatTestSwitch");
        // Numbers follow creation order from 1 within the macro-category: Router, made first, gets
        // 1 and Switch gets 2.
        assertEquals("1", number("CatTestRouter"));
        assertEquals("2", number("CatTestSwitch"));
        // the popup reloads the list, which shows the macro-category the category went into
        String page = b.get("category.jsp");
        assertTrue(page, page.contains("<option value=\"" + id + "\" selected>") && page.contains("CatTestSwitch"));
    }

    @Test
    public void categoryIsModifiedInItsPopup() throws Exception {
        Browser b = admin();
        String id = macro(b, "CatTestStampa", "CatTestLaser");
        String list = b.post("category.do", "method", "search", "search", id);
        // The list links each category to its modify popup by macro-category description, sequence
        // and id, with the ampersands escaped as &amp; in the HTML.
        assertTrue(list, list.contains("modifycategory.jsp?type=CatTestStampa&amp;sequence=1&amp;idcategory=" + id));
        // The popup shows the current description; the modify post then names no id, so it acts on
        // the category this page opened.
        String page = b.get("modifycategory.jsp?type=CatTestStampa&sequence=1&idcategory=" + id);
        assertTrue(page, page.contains("value=\"CatTestLaser\""));
        page = b.post("modifycategory.do", "method", "modify", "fdescription", "CatTestInkjet", "fstatus", "A");
        assertTrue(page, page.contains("window.close()"));
        // The renamed category keeps sequence 1, and the old description no longer exists.
        assertEquals("1", number("CatTestInkjet"));
        assertEquals(null, number("CatTestLaser"));
    }

    @Test
    public void aDescriptionTooLongToSaveShowsTheErrorInsteadOfClosing() throws Exception {
        Browser b = admin();
        String id = macro(b, "CatTestLunga", "CatTestCorta");
        // A string of 101 'x' characters: the char array starts as 101 NUL characters, and each is
        // replaced by 'x'.
        String longText = new String(new char[101]).replace('\0', 'x');
        // Each of the three popups (create macro-category, create category, modify category) must
        // show the error heading instead of the closing script.
        String page = b.post("createmacrocategory.do", "method", "create", "description", longText, "status", "A");
        assertTrue(page, page.contains("<h2>Errore</h2>") && !page.contains("window.close()"));
        b.get("createcategory.jsp?idcategory=" + id);
        page = b.post("createcategory.do", "method", "create", "fdescription", longText, "fstatus", "A");
        assertTrue(page, page.contains("<h2>Errore</h2>") && !page.contains("window.close()"));
        b.get("modifycategory.jsp?type=CatTestLunga&sequence=1&idcategory=" + id);
        page = b.post("modifycategory.do", "method", "modify", "fdescription", longText, "fstatus", "A");
        assertTrue(page, page.contains("<h2>Errore</h2>") && !page.contains("window.close()"));
        // After the failed modify, the category still has its old description at number 1.
        assertEquals("1", number("CatTestCorta"));
    }

    @Test
    public void categoriesMoveUpAndDownButNotPastTheEnds() throws Exception {
        Browser b = admin();
        String id = macro(b, "CatTestMove", "CatTestA", "CatTestB", "CatTestC");
        // Worked example: A, B and C start as 1, 2 and 3; moving C up swaps it with B, giving A=1,
        // C=2, B=3, and the list shows C before B.
        String page = b.post("category.do", "method", "up", "search", id, "target", "CatTestC");
        assertTrue(page, page.indexOf("CatTestC") < page.indexOf("CatTestB"));
        assertEquals("2", number("CatTestC"));
        assertEquals("3", number("CatTestB"));
        // Moving A down swaps it with C, giving C=1, A=2, B=3.
        b.post("category.do", "method", "down", "search", id, "target", "CatTestA");
        assertEquals("2", number("CatTestA"));
        assertEquals("1", number("CatTestC"));
        // C is now first and B last, so these two moves change nothing and C stays 1, B stays 3.
        b.post("category.do", "method", "up", "search", id, "target", "CatTestC");
        b.post("category.do", "method", "down", "search", id, "target", "CatTestB");
        assertEquals("1", number("CatTestC"));
        assertEquals("3", number("CatTestB"));
    }

    @Test
    public void theEndsOfALaterMacroCategoryAndAnUnknownTargetKeepItsList() throws Exception {
        Browser b = admin();
        // A first macro-category is made so the one under test is not the first option; the loop
        // then shows that these moves keep the later one selected.
        macro(b, "CatTestEndsHw", "CatTestDisk");
        String id = macro(b, "CatTestEndsSw", "CatTestOs", "CatTestDb");
        b.get("category.jsp");
        // Each pair is a method and a target: Os is already first, Db is already last, and
        // CatTestNone matches no category, so none of the four posts may reorder or change the
        // selection.
        for (String[] move : new String[][] {{"up", "CatTestOs"}, {"down", "CatTestDb"}, {"up", "CatTestNone"}, {"down", "CatTestNone"}}) {
            String page = b.post("category.do", "method", move[0], "search", id, "target", move[1]);
            assertTrue(page, page.contains("<option value=\"" + id + "\" selected>") && page.indexOf("CatTestOs") < page.indexOf("CatTestDb"));
        }
        assertEquals("1", number("CatTestOs"));
        assertEquals("2", number("CatTestDb"));
    }

    @Test
    public void categoryIsSwitchedAndAnUnknownNumberChangesNothing() throws Exception {
        Browser b = admin();
        String id = macro(b, "CatTestSwitchOff", "CatTestOne", "CatTestTwo");
        // del with index 1 switches the first category off: its status becomes N and the list
        // marks it as not active.
        String page = b.post("category.do", "method", "del", "search", id, "index", "1");
        assertTrue(page, page.contains("non attiva"));
        assertEquals("N", sql("select \"Status\" from \"Category\" where \"Description\"='CatTestOne'"));
        // An index past the end (9, with only two categories) leaves every status unchanged.
        b.post("category.do", "method", "del", "search", id, "index", "9");
        assertEquals("A", sql("select \"Status\" from \"Category\" where \"Description\"='CatTestTwo'"));
        // A second del on the same index sets the status back to A, so del toggles the status
        // rather than only disabling.
        b.post("category.do", "method", "del", "search", id, "index", "1");
        assertEquals("A", sql("select \"Status\" from \"Category\" where \"Description\"='CatTestOne'"));
    }

    @Test
    public void classPageOffersOnlyActiveCategories() throws Exception {
        Browser b = admin();
        String id = macro(b, "CatTestForClass", "CatTestOn", "CatTestOff");
        // Switching off the second category leaves only CatTestOn active.
        b.post("category.do", "method", "del", "search", id, "index", "2");
        b.get("class.jsp?mode=create");
        // the asset manager's create form carries the category select
        String page = b.post("class.do", "method", "loadman", "manager", "asset");
        String on = sql("select \"Id\" from \"Category\" where \"Description\"='CatTestOn'");
        // The select offers the active category, with its id as value, and does not show the
        // inactive one at all.
        assertTrue(page, page.contains("<option value=\"" + on + "\">CatTestOn</option>") && !page.contains("CatTestOff"));
    }

    @Test
    public void lookupTypeLeftInSessionDoesNotBreakTheList() throws Exception {
        Browser b = admin();
        macro(b, "CatTestLookupSafe");
        // creating a lookup leaves its type name in session "search"
        b.post("createLookup.do", "method", "create", "ftype", "CatTestType", "fsequence", "1", "fdescription", "x", "fstatus", "A");
        // The row's presence shows that the create post ran before the list page is read.
        assertEquals("CatTestType", sql("select \"Type\" from \"LookUp\" where \"Type\"='CatTestType'"));
        String page = b.get("category.jsp");
        // The list must still render the macro-category select instead of failing on the foreign
        // value.
        assertTrue(page, page.contains(">CatTestLookupSafe</option>"));
    }
}
