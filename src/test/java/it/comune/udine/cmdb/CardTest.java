/*
 * Setup builds CardServer with six attributes, two of which (Kind and BackupKind) use the same
 * lookup type CardKind. It also creates a writing and a reading user and two seed cards, srv-a and
 * srv-b, that the paged views show first. Every test shares this data and adds cards with its own
 * hostnames, so the filter on "flt-" matches only that test's cards. The Browser keeps its session
 * between calls: opening a card or a class, or running a search, sets what later mode=modify,
 * mode=show or page=N requests act on.
 */
package it.comune.udine.cmdb;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import org.junit.BeforeClass;
import org.junit.Test;

/**
 * Cards of class CardServer (a subclass of Asset), as an operator with 'w' on it: show, create,
 * modify, delete/restore, filter, clear the filter, switch class.
 */
public class CardTest extends WebTestBase {

    /**
     * Ids of the two CardKind values, read once so the checks can build the expected option
     * markup.
     */
    static String kindF, kindV;

    @BeforeClass
    public static void setUp() throws Exception {
        // Kind and BackupKind both name CardKind, so both selects offer its two values; the two
        // LookUp rows carry no Number.
        exec("SELECT createClass('CardServer','Server','active','Asset',false,'class',0);"
                + "SELECT createAttribute('CardServer','Hostname',1,'Hostname','varchar(40)','','Y','','true','active');"
                + "SELECT createAttribute('CardServer','Cpu',2,'Cpu','int4','','N','','true','active');"
                + "SELECT createAttribute('CardServer','Kind',3,'Tipo','int4','CardKind','N','','true','active');"
                + "SELECT createAttribute('CardServer','BackupKind',4,'Tipo backup','int4','CardKind','N','','true','active');"
                + "SELECT createAttribute('CardServer','Virtual',5,'Virtuale','bool','','N','','true','active');"
                + "SELECT createAttribute('CardServer','Bought',6,'Acquisto','date','','N','','true','active');"
                + "INSERT INTO \"LookUp\" (\"Type\",\"Description\") VALUES ('CardKind','Fisico'),('CardKind','Virtuale');");
        // cardop's group gets w on CardServer and cardro's gets r; both log in later with password
        // pw.
        createOperator("cardop", "CardOperatori", "w", "CardServer");
        createOperator("cardro", "CardLettori", "r", "CardServer");
        kindF = sql("SELECT \"Id\" FROM \"LookUp\" WHERE \"Type\"='CardKind' AND \"Description\"='Fisico'");
        kindV = sql("SELECT \"Id\" FROM \"LookUp\" WHERE \"Type\"='CardKind' AND \"Description\"='Virtuale'");
        // the first two cards of the class, in the order the pages show them
        card("srv-a", kindF);
        card("srv-b", kindV);
    }

    /**
     * Inserts straight into the table with Notes 'nota' and returns the new Id as text. The modify
     * check relies on that note surviving a post that does not carry Notes.
     */
    static String card(String host, String kind) throws Exception {
        return sql("INSERT INTO \"CardServer\" (\"Hostname\",\"Kind\",\"Notes\") VALUES ('" + host + "'," + kind
                + ",'nota') RETURNING \"Id\"");
    }

    static Browser operator() throws Exception {
        // Logs in as cardop, choosing group CardOperatori.
        return login("cardop", "pw", "Gestione", "CardOperatori");
    }

    @Test
    public void showsOneCardAPageWithLookupDescriptionsAndOpensAGivenCard() throws Exception {
        Browser b = operator();
        String page = b.get("card.jsp?class=CardServer&page=1");
        // page=N shows the Nth card alone, and the pager's " 1 di " text comes from the page
        // indicator.
        assertTrue(page, page.contains("name=\"cardForm\"") && page.contains(" 1 di "));
        assertTrue(page, page.contains("<td>srv-a</td>") && page.contains("<td>Fisico</td>"));
        assertTrue(page, page.contains("card.jsp?class=CardServer&page=2\""));
        page = b.get("card.jsp?class=CardServer&page=2");
        assertTrue(page, page.contains(" 2 di ") && page.contains("<td>srv-b</td>") && page.contains("<td>Virtuale</td>"));
        String id = card("srv-open", kindF);
        // A card can also be opened by the table's oid as classid plus its Id as objid.
        page = b.get("card.jsp?classid=" + sql("SELECT '\"CardServer\"'::regclass::oid") + "&objid=" + id);
        assertTrue(page, page.contains("<td>srv-open</td>"));
        assertTrue(page, page.contains("card.jsp?class=CardServer&mode=create"));
        // a user with 'r' only gets the alert instead of the links
        page = login("cardro", "pw", "Gestione", "CardLettori").get("card.jsp?class=CardServer");
        // Reading rights show the card with the alert and no create link.
        assertTrue(page, page.contains("Non hai i permessi necessari") && !page.contains("mode=create"));
    }

    @Test
    public void aSessionWithoutUserGetsThePermissionAlert() throws Exception {
        // e.g. an expired session, or the page opened before logging in
        String page = new Browser().get("card.jsp?class=CardServer&page=1");
        // With no user in the session the card data is still shown, but with the alert and no
        // create link.
        assertTrue(page, page.contains("<td>srv-a</td>") && page.contains("Non hai i permessi necessari") && !page.contains("mode=create"));
    }

    @Test
    public void createsACardAndShowsIt() throws Exception {
        Browser b = operator();
        String page = b.get("card.jsp?class=CardServer&mode=create");
        // A bool attribute renders as an S/N select, and the date field gets the calendar control.
        assertTrue(page, page.contains("<select name=\"Virtual\"><option>S</option><option>N</option>"));
        assertTrue(page, page.contains("showCalendarControl(document.cardForm.Bought)"));
        // both lookups of the same type offer their values, each once
        assertTrue(page, page.contains("<select name=\"BackupKind\"><option value=\"" + kindF + "\">Fisico</option><option value=\""
                + kindV + "\">Virtuale</option></select>"));
        page = b.post("card.do", "method", "create", "name", "CardServer", "Hostname", "srv-new", "Cpu", "4",
                "Kind", kindV, "BackupKind", kindF, "Virtual", "S", "Bought", "2024-03-01");
        assertTrue(page, page.contains("<td>srv-new</td>") && page.contains("<td>Virtuale</td>") && page.contains("<td>S</td>"));
        assertFalse(page, page.contains("value=\"conferma\""));
        // The stored row has S saved as true, status A, the operator as User, the class oid as
        // IdClass and a BeginDate set.
        assertEquals("4|" + kindV + "|t|2024-03-01|A|cardop|" + sql("SELECT '\"CardServer\"'::regclass::oid") + "|t",
                sql("SELECT concat_ws('|',\"Cpu\",\"Kind\",\"Virtual\",\"Bought\",\"Status\",\"User\",\"IdClass\","
                        + "\"BeginDate\" IS NOT NULL) FROM \"CardServer\" WHERE \"Hostname\"='srv-new'"));
    }

    @Test
    public void refusesACardWithoutItsMandatoryFieldOrWithAWrongValue() throws Exception {
        // The count taken before the posts shows at the end that neither post inserted a row.
        String count = sql("SELECT count(*) FROM \"CardServer\"");
        Browser b = operator();
        b.get("card.jsp?class=CardServer&mode=create");
        String page = b.post("card.do", "method", "create", "name", "CardServer", "Hostname", "", "Cpu", "tanti",
                "Kind", kindF, "BackupKind", kindF, "Virtual", "N", "Bought", "");
        assertTrue(page, page.contains("Il campo Hostname \u00e8 obbligatorio"));
        assertTrue(page, page.contains("Il campo Cpu deve essere un numero intero"));
        // The form is redrawn with the messages rather than saved.
        assertTrue(page, page.contains("<select name=\"Virtual\">"));
        // a date the database refuses leads to the error page, back to the cards
        page = b.post("card.do", "method", "create", "name", "CardServer", "Hostname", "srv-bad", "Cpu", "",
                "Kind", kindF, "BackupKind", kindF, "Virtual", "N", "Bought", "2024-13-45");
        // The date passes the page's checks but the database refuses it, so the reply is the error
        // page linking back to card.jsp.
        assertTrue(page, page.contains("<h2>Errore</h2>") && page.contains("href=\"card.jsp\""));
        assertEquals(count, sql("SELECT count(*) FROM \"CardServer\""));
    }

    @Test
    public void modifiesACardKeepingItsLookupNotesAndStatus() throws Exception {
        String id = card("srv-mod", kindV);
        Browser b = operator();
        // Opening the card by objid makes it the session's card, so mode=modify needs no id.
        b.get("card.jsp?class=CardServer&objid=" + id);
        String page = b.get("card.jsp?mode=modify");
        assertTrue(page, page.contains("<select name=\"Kind\"><option value=\"" + kindF + "\">Fisico</option><option value=\""
                + kindV + "\" selected>Virtuale</option>"));
        assertTrue(page, page.contains("<select name=\"BackupKind\"><option value=\"" + kindF + "\">Fisico</option><option value=\""
                + kindV + "\">Virtuale</option></select>"));
        // what the browser posts: the selected options and the fields as shown
        page = b.post("card.do", "method", "modify", "name", "CardServer", "Hostname", "srv-mod2", "Cpu", "",
                "Kind", kindV, "BackupKind", kindF, "Virtual", "N", "Bought", "");
        assertTrue(page, page.contains("<td>srv-mod2</td>") && !page.contains("value=\"conferma\""));
        // The changed fields are saved, while Notes and Status, not posted, keep their values.
        assertEquals("srv-mod2|" + kindV + "|" + kindF + "|nota|A|cardop",
                sql("SELECT concat_ws('|',\"Hostname\",\"Kind\",coalesce(\"BackupKind\"::text,''),\"Notes\",\"Status\",\"User\")"
                        + " FROM \"CardServer\" WHERE \"Id\"=" + id));
        // The old hostname moves to a history row pointing at the card through CurrentId.
        assertEquals("srv-mod", sql("SELECT \"Hostname\" FROM \"CardServer_history\" WHERE \"CurrentId\"=" + id));
    }

    @Test
    public void anOptionalLookupLeftBlankKeepsItsTypesBlankValue() throws Exception {
        // The first value of CardRackKind has an empty description, standing for "no choice".
        exec("SELECT createClass('CardRack','Rack','active','Asset',false,'class',0);"
                + "SELECT createAttribute('CardRack','Kind',1,'Tipo','int4','CardRackKind','N','','true','active');"
                + "INSERT INTO \"LookUp\" (\"Type\",\"Number\",\"Description\") VALUES ('CardRackKind',1,''),('CardRackKind',2,'Armadio');");
        createOperator("rackop", "RackOperatori", "w", "CardRack");
        String blank = sql("SELECT \"Id\" FROM \"LookUp\" WHERE \"Type\"='CardRackKind' AND \"Number\"=1");
        Browser b = login("rackop", "pw", "Gestione", "RackOperatori");
        String select = "<select name=\"Kind\"><option value=\"" + blank + "\"";
        // The blank value is offered first and not preselected on create.
        assertTrue(b.get("card.jsp?class=CardRack&mode=create").contains(select + ">"));
        b.post("card.do", "method", "create", "name", "CardRack", "Kind", blank);
        String page = b.get("card.jsp?mode=modify");
        // After saving it, the modify page marks the blank value selected, and Armadio still
        // appears only once.
        assertTrue(page, page.contains(select + " selected>") && page.split("Armadio").length == 2);
        b.post("card.do", "method", "modify", "name", "CardRack", "Kind", blank);
        // Posting the blank value again stores its Id, not NULL.
        assertEquals(blank, sql("SELECT \"Kind\" FROM \"CardRack\""));
    }

    @Test
    public void cardsLinkAfterTheSearchShowsACard() throws Exception {
        Browser b = operator();
        b.get("card.jsp?class=CardServer");
        b.get("search.jsp?mode=filter");
        // After the search page, the management menu links to card show mode.
        assertTrue(b.get("management.jsp").contains("href=\"card.jsp?mode=show\""));
        String page = b.get("card.jsp?mode=show");
        // Show mode opens the class's cards from the first one.
        assertTrue(page, page.contains(" 1 di ") && page.contains("<td>srv-a</td>"));
    }

    @Test
    public void deletesAndRestoresACard() throws Exception {
        String id = card("srv-del", kindF);
        Browser b = operator();
        String page = b.get("card.jsp?class=CardServer&objid=" + id);
        // The card page carries its Id in a hidden objid field, which the delete post sends back.
        assertTrue(page, page.contains("<input type=\"hidden\" name=\"objid\" value=\"" + id + "\">"));
        page = b.post("card.do", "method", "delete", "name", "CardServer", "objid", id);
        // Delete toggles the status: from A it goes to N and the card is shown with class
        // cardDeleted.
        assertEquals("N", sql("SELECT \"Status\" FROM \"CardServer\" WHERE \"Id\"=" + id));
        assertTrue(page, page.contains("class=\"cardDeleted\"") && page.contains("<td>srv-del</td>"));
        page = b.post("card.do", "method", "delete", "name", "CardServer", "objid", id);
        // A second delete restores status A and the normal card table.
        assertEquals("A", sql("SELECT \"Status\" FROM \"CardServer\" WHERE \"Id\"=" + id));
        assertTrue(page, page.contains("<table class=\"card\">") && page.contains("<td>srv-del</td>"));
    }

    @Test
    public void filtersTheCardsAndClearsTheFilter() throws Exception {
        card("flt-1", kindF);
        // Only flt-2 gets Virtual false; RETURNING 1 gives the sql helper a row to read.
        sql("UPDATE \"CardServer\" SET \"Virtual\"=false WHERE \"Id\"=" + card("flt-2", kindV) + " RETURNING 1");
        Browser b = operator();
        String page = b.get("card.jsp?class=CardServer&mode=filter");
        assertTrue(page, page.contains("<select name=\"f_Hostname\"><option>uguale</option><option>contiene</option><option>inizia con</option>"));
        // Blank values (empty, or " " for Virtual) add no condition, so only the prefix "flt-"
        // filters, giving exactly the two cards of this test.
        page = b.post("card.do", "method", "filter", "name", "CardServer", "search", "CardServer",
                "f_Hostname", "inizia con", "Hostname", "flt-", "f_Kind", "uguale", "Kind", "",
                "f_Virtual", "uguale", "Virtual", " ", "f_Cpu", "=", "Cpu", "");
        assertTrue(page, page.contains(" 1 di 2 ") && page.contains("<td>flt-1</td>"));
        page = b.get("card.jsp?page=2");
        assertTrue(page, page.contains(" 2 di 2 ") && page.contains("<td>flt-2</td>"));
        // a bool and a lookup as the page posts them
        page = b.post("card.do", "method", "filter", "name", "CardServer", "f_Hostname", "contiene", "Hostname", "lt-",
                "f_Kind", "uguale", "Kind", kindV, "f_Virtual", "uguale", "Virtual", "false");
        // The conditions are combined: "contiene lt-" matches both cards, but Kind and Virtual
        // leave only flt-2.
        assertTrue(page, page.contains(" 1 di 1 ") && page.contains("<td>flt-2</td>"));
        page = b.post("card.do", "method", "nofilter", "name", "CardServer");
        // Without a filter the pager no longer counts just one or two cards.
        assertFalse(page, page.contains(" di 1 ") || page.contains(" di 2 "));
    }

    @Test
    public void switchesClassFromTheCreateForm() throws Exception {
        Browser b = operator();
        b.get("card.jsp?class=CardServer&mode=create");
        // the create form's fields come along empty: the switch is not a create
        String page = b.post("card.do", "method", "search", "name", "CardServer", "search", "Asset", "Hostname", "");
        // A search post switches to the chosen class: Asset is selected and the CardServer fields
        // are gone.
        assertTrue(page, page.contains("<option selected>Asset</option>") && !page.contains("name=\"Hostname\""));
        // The empty Hostname carried along triggers no mandatory-field check, because the switch
        // is not a create.
        assertFalse(page, page.contains("obbligatorio"));
    }
}
