/*
 * Sets up fixed cards and links, then follows the popup chain the relation page opens: the create
 * popup, the find popup that writes the chosen card into the opener form, and the create post.
 * Later tests cover modify, delete and moving to the related card. Static fields hold the oids of
 * both classes and both map tables, which tests use as class and domain ids in URLs and posts.
 * Changing or deleting a relation leaves its map row with status N, and active reads that status.
 * The tests that change relations each use a different server card, so they do not depend on each
 * other's results.
 */
package it.comune.udine.cmdb;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.junit.BeforeClass;
import org.junit.Test;

/**
 * Relations between RelServer and RelSwitch cards through the domain RelServerRete (1:N: a switch
 * has one server), as an operator with 'x' on both classes.
 */
public class RelationTest extends WebTestBase {

    static String server, sw, rete, backup;

    @BeforeClass
    public static void setUp() throws Exception {
        exec("SELECT createClass('RelServer','Server','active','Asset',false,'class',0);"
                + "SELECT createClass('RelSwitch','Switch','active','Asset',false,'class',0);"
                + "SELECT createDomain('RelServerRete','collegato a','collegato da','RelServer','RelSwitch','1:N','active');"
                + "SELECT createDomain('RelServerBackup','salva su','riceve da','RelServer','RelSwitch','N:N','active');"
                + "INSERT INTO \"RelServer\" (\"Code\",\"Description\") VALUES ('RS1','Server uno'),('RS2','Server due'),"
                + " ('RS3','Server tre'),('RS4','Server quattro');"
                + "INSERT INTO \"RelSwitch\" (\"Code\",\"Description\") VALUES ('SW1','Switch uno'),('SW2','Switch due'),"
                + " ('SW3','Switch tre'),('SW4','Switch quattro'),('SW5','Switch cinque'),('SW6','Switch sei');");
        createOperator("relop", "RelOperatori", "x", "RelServer", "RelSwitch");
        server = sql("SELECT '\"RelServer\"'::regclass::oid");
        sw = sql("SELECT '\"RelSwitch\"'::regclass::oid");
        rete = sql("SELECT '\"Map_RelServerRete\"'::regclass::oid");
        backup = sql("SELECT '\"Map_RelServerBackup\"'::regclass::oid");
        // RS2 to SW3 makes SW3's side of the 1:N domain full, for the refusal test; RS4 to SW4 and
        // SW5 are the links the modify and delete test changes.
        link("RS2", "SW3");
        link("RS4", "SW4");
        link("RS4", "SW5");
    }

    static String id(String code) throws Exception {
        // Card codes are unique across both classes, so reading the Asset parent table for the two
        // class oids finds a single Id.
        return sql("SELECT \"Id\" FROM \"Asset\" WHERE \"Code\"='" + code + "' AND \"IdClass\" IN (" + server + "," + sw + ")");
    }

    static void link(String server, String sw) throws Exception {
        // The select pairs the two cards by code; RETURNING 1 gives the insert a result row for
        // sql to read.
        sql("INSERT INTO \"Map_RelServerRete\" (\"IdDomain\",\"IdClass1\",\"IdObj1\",\"IdClass2\",\"IdObj2\",\"User\")"
                + " SELECT " + rete + ", a.\"IdClass\", a.\"Id\", b.\"IdClass\", b.\"Id\", 'relop' FROM \"Asset\" a, \"Asset\" b"
                + " WHERE a.\"Code\"='" + server + "' AND b.\"Code\"='" + sw + "' RETURNING 1");
    }

    static String active(String server, String sw) throws Exception {
        // string_agg joins the status of every map row between the two cards, so "A" means a
        // single active row and "N" a single inactive one.
        return sql("SELECT string_agg(\"Status\", '') FROM \"Map_RelServerRete\" WHERE \"IdObj1\"=" + id(server)
                + " AND \"IdObj2\"=" + id(sw));
    }

    static Browser operator() throws Exception {
        return login("relop", "pw", "Gestione", "RelOperatori");
    }

    static String group(String page, String regex) {
        Matcher m = Pattern.compile(regex).matcher(page);
        // Fails with the whole page in the message when the pattern is absent, then returns the
        // first group.
        assertTrue(page, m.find());
        return m.group(1);
    }

    /** Posts the create popup as its "conferma" button does, with the card the find popup wrote. */
    static String create(Browser b, String server, String sw, String domain) throws Exception {
        // RelationTest.server and RelationTest.sw are the static oids, because the parameters with
        // those names hold card codes; a null sw posts 0 ids and an empty oggetto, as when no card
        // was found.
        return b.post("createRelation.do", "method", "modify", "class1id", RelationTest.server, "obj1id", id(server),
                "class2id", sw == null ? "0" : RelationTest.sw, "obj2id", sw == null ? "0" : id(sw),
                "search", "RelSwitch", "domain", domain, "oggetto", sw == null ? "" : sw + " - x");
    }

    @Test
    public void relationsAreCreatedThroughTheFindPopupAndListedOnBothCards() throws Exception {
        Browser b = operator();
        assertTrue(b.get("management.jsp").contains("relation.jsp"));
        String page = b.get("relation.jsp?class=RelServer&page=1");
        // " 1 di 4 " is the pager for the first of the four servers.
        assertTrue(page, page.contains(" 1 di 4 ") && page.contains("Server uno"));
        String popup = group(page, "window.open\\('(createrelation\\.jsp\\?[^']*)'");
        // The popup URL carries the list page and the class and id of the current card.
        assertEquals("createrelation.jsp?class=RelServer&page=1&class1id=" + server + "&obj1id=" + id("RS1"), popup);
        page = b.get(popup);
        // Each domain option pairs the domain name with the label of its direction.
        assertTrue(page, page.contains("<option selected>RelSwitch</option>")
                && page.contains("value=\"RelServerRete-collegato a\"") && page.contains("name=\"createRelationForm\""));
        // the find popup shows the first switch and writes it into the opener
        page = b.get(group(page, "window.open\\('(findrelation\\.jsp\\?[^']*)'"));
        // The find popup's script fills the opener form's class, id and "code - description"
        // fields with the first switch.
        assertTrue(page, page.contains("Switch uno") && page.contains("document.createRelationForm;o.class2id.value='" + sw
                + "';o.obj2id.value='" + id("SW1") + "';o.oggetto.value='SW1 - Switch uno'"));
        assertTrue(create(b, "RS1", "SW1", "RelServerRete-collegato a").contains("var l = window.opener.location;"));
        // the second switch is found by filter
        page = b.get("findrelation.jsp?class=RelSwitch&mode=filter");
        assertTrue(page, page.contains("name=\"f_Code\"") && page.contains("method.value='filter'"));
        // The lowercase "w2" still finds SW2 and only SW2, so the contains filter ignores case.
        page = b.post("findRelation.do", "method", "filter", "class", "RelSwitch", "f_Code", "contiene", "Code", "w2");
        assertTrue(page, page.contains(" 1 di 1 ") && page.contains("o.obj2id.value='" + id("SW2") + "'"));
        create(b, "RS1", "SW2", "RelServerRete-collegato a");
        assertEquals("A", active("RS1", "SW2"));
        page = b.get("relation.jsp?class=RelServer&page=1");
        assertTrue(page, page.contains("<td>collegato a</td><td>Switch</td><td align=\"center\">SW1</td>")
                && page.contains("<td align=\"center\">SW2</td>") && page.contains("Sei a pagina"));
        // From the switch the same relation shows the inverse label and the server.
        page = b.get("relation.jsp?class=RelSwitch&objid=" + id("SW2"));
        assertTrue(page, page.contains("<td>collegato da</td><td>Server</td><td align=\"center\">RS1</td>"));
    }

    @Test
    public void aTakenOneSideAndAMissingCardAreRefused() throws Exception {
        Browser b = operator();
        // Opens RS3's relation page first, since the create popup is opened from it.
        b.get("relation.jsp?class=RelServer&objid=" + id("RS3"));
        // SW3 already has its server RS2
        String page = create(b, "RS3", "SW3", "RelServerRete-collegato a");
        // The refusal shows the message and the create form again.
        assertTrue(page, page.contains("gi\u00e0 collegata con questo dominio") && page.contains("name=\"createRelationForm\""));
        page = create(b, "RS3", null, "RelServerRete-collegato a");
        assertTrue(page, page.contains("Scegliere la scheda da collegare"));
        // The Map parent table has no row for RS3, so neither refused post stored anything.
        assertEquals(null, sql("SELECT 1 FROM \"Map\" WHERE \"IdObj1\"=" + id("RS3")));
        // picking the class to search posts no domain yet and is not validated
        page = b.post("createRelationSearch.do", "method", "search", "class1id", server, "obj1id", id("RS3"), "search", "RelSwitch");
        assertTrue(page, page.contains("<option selected>RelSwitch</option>") && !page.contains("Scegliere"));
        // from SW3 the "collegato da" side of RelServerRete is full, the other domain is not
        b.get("relation.jsp?class=RelSwitch&objid=" + id("SW3"));
        // The page's script flags each domain side as full or not: true for the full side of
        // RelServerRete, false for the other.
        page = b.get("createrelation.jsp?class1id=" + sw + "&obj1id=" + id("SW3"));
        assertTrue(page, page.contains("] = true;") && page.contains("] = false;") && page.contains("RelServerBackup-riceve da"));
    }

    @Test
    public void aRelationIsChangedDeletedAndLeadsToTheRelatedCard() throws Exception {
        Browser b = operator();
        String page = b.get("relation.jsp?class=RelServer&objid=" + id("RS4"));
        // The hidden page field gives RS4's position in the card list, which later posts send
        // back.
        String cardPage = group(page, "name=\"page\" value=\"(\\d+)\"");
        // Picks the modify link for SW4 out of the links for RS4's three switches.
        String modify = group(page, "window.open\\('(modifyrelation\\.jsp\\?[^']*obj2id=" + id("SW4") + "[^']*)'");
        assertEquals("modifyrelation.jsp?class=RelSwitch&class1id=" + server + "&obj1id=" + id("RS4") + "&class2id=" + sw
                + "&obj2id=" + id("SW4") + "&domain=Map_RelServerRete&domainid=" + rete + "&direct=true", modify);
        page = b.get(modify);
        assertTrue(page, page.contains("findrelation2.jsp?class=RelSwitch") && page.contains("name=\"modifyRelationForm\""));
        // Page 6 of the switch list shows the sixth switch, SW6.
        page = b.get("findrelation2.jsp?class=RelSwitch&page=6&mode=show");
        assertTrue(page, page.contains("document.modifyRelationForm;o.class2id.value='" + sw + "';o.obj2id.value='" + id("SW6") + "'"));
        // The post names the old second card and the new one, so the server can end the old link
        // and add the new one.
        page = b.post("modifyRelation.do", "method", "modify", "domain", "Map_RelServerRete", "domainid", rete, "direct", "true",
                "class1id", server, "obj1id", id("RS4"), "oldclass2id", sw, "oldobj2id", id("SW4"),
                "class2id", sw, "obj2id", id("SW6"), "oggetto", "SW6 - Switch sei");
        assertTrue(page, page.contains("window.close()"));
        // The old link stays with status N and the new one is active.
        assertEquals("N", active("RS4", "SW4"));
        assertEquals("A", active("RS4", "SW6"));
        // delete SW5, as the page's delete link posts it
        page = b.post("relation.do", "method", "delete", "class", "RelServer", "page", cardPage, "targetClassId", sw,
                "targetObjId", id("SW5"), "direct", "true", "targetDomain", "Map_RelServerRete", "targetDomainId", rete);
        assertTrue(page, page.contains("SW6") && !page.contains("SW5") && !page.contains("SW4"));
        assertEquals("N", active("RS4", "SW5"));
        // the history gives the deleted relation the day it was deleted, and the active one no end
        String history = b.get("history.jsp?class=RelServer&page=" + cardPage);
        // History cells are tab-separated; the deleted link ends on today's date as the database
        // formats it, and the active one has an empty end cell.
        assertTrue(history, history.contains("<td>" + sql("SELECT current_date") + "</td>\t\t<td>relop</td>\t\t<td>&nbsp;</td>\t\t<td>SW5</td>")
                && history.contains("<td></td>\t\t<td>relop</td>\t\t<td>&nbsp;</td>\t\t<td>SW6</td>"));
        // go to the related card: its own relations page, seen from the other side
        page = b.post("relation.do", "method", "gotopage", "class", "RelServer", "page", cardPage,
                "targetClass", "RelSwitch", "targetObjId", id("SW6"));
        assertTrue(page, page.contains("Switch sei") && page.contains("<td>collegato da</td><td>Server</td><td align=\"center\">RS4</td>"));
        // and delete it from there, the inverse side
        page = b.post("relation.do", "method", "delete", "class", "RelSwitch", "page", group(page, "name=\"page\" value=\"(\\d+)\""),
                "targetClassId", server, "targetObjId", id("RS4"), "direct", "false", "targetDomain", "Map_RelServerRete",
                "targetDomainId", rete);
        assertTrue(page, page.contains("Switch sei") && !page.contains("RS4"));
        assertEquals("N", active("RS4", "SW6"));
    }

    @Test
    public void aLookupTypeOfTwoAttributesListsItsOptionsOnce() throws Exception {
        // Both attributes use the lookup type RelKind, which has two options.
        exec("SELECT createClass('RelRack','Rack','active','Asset',false,'class',0);"
                + "SELECT createAttribute('RelRack','Kind',1,'Tipo','int4','RelKind','N','','true','active');"
                + "SELECT createAttribute('RelRack','BackupKind',2,'Tipo backup','int4','RelKind','N','','true','active');"
                + "INSERT INTO \"LookUp\" (\"Type\",\"Description\") VALUES ('RelKind','Fisico'),('RelKind','Virtuale');"
                + "INSERT INTO \"RelRack\" (\"Code\",\"Description\") VALUES ('RK1','Rack uno');");
        // an empty lookup shows one blank for each option of the card's lookups
        String page = operator().get("relation.jsp?class=RelRack&page=1");
        // The empty lookup renders one &nbsp; for each of the two options.
        assertTrue(page, page.contains("Tipo backup</td><td>&nbsp;&nbsp;</td>"));
    }

    @Test
    public void withNoUserTheCreateButtonOnlyAlerts() throws Exception {
        // A session with no login still lists the relations, but gets only the alert instead of
        // the create link.
        String page = new Browser().get("relation.jsp?class=RelServer&objid=" + id("RS2"));
        assertTrue(page, page.contains("Non hai i permessi necessari") && page.contains("SW3") && !page.contains("createrelation.jsp"));
        page = new Browser().get("popupinforelation.jsp?class=RelServer&objid=" + id("RS2"));
        assertTrue(page, page.contains("<td align=\"center\">SW3</td>"));
    }

    @Test
    public void relationsPopupIsReadOnly() throws Exception {
        String page = operator().get("popupinforelation.jsp?class=RelServer&objid=" + id("RS2"));
        assertTrue(page, page.contains("<td>collegato a</td><td>Switch</td><td align=\"center\">SW3</td><td>Switch tre</td>"));
        // The popup has no modify, delete or create links.
        assertFalse(page, page.contains("modifyrelation.jsp") || page.contains("method.value='delete'")
                || page.contains("createrelation.jsp"));
    }
}
