/*
 * Covers domain administration. Domains between two test classes are created through the
 * createdomain popup, shown on domain.jsp for both end classes, modified, filtered by the
 * ancestors checkbox, and deleted or switched off. Setup and some fixtures call the database
 * functions createClass, createDomain and deleteDomain through exec. The checks read
 * cmdbdomaincatalog or look for each domain's Map_ table with to_regclass. A popup post counts as
 * successful when its response contains the CLOSE script fragment.
 */
package it.comune.udine.cmdb;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import org.junit.BeforeClass;
import org.junit.Test;

public class DomainTest extends WebTestBase {

    /**
     * Start of the script a popup returns after a successful save; the create and modify posts are
     * judged by its presence.
     */
    static final String CLOSE = "var l = window.opener.location;";

    /**
     * Runs once before all tests: both classes sit under Asset, so domains defined on Asset or
     * Class are domains of their ancestors.
     */
    @BeforeClass
    public static void classes() throws Exception {
        exec("SELECT createClass('DomServer', 'Server', 'active', 'Asset', false, 'class', 0)");
        exec("SELECT createClass('DomSwitch', 'Switch', 'active', 'Asset', false, 'class', 0)");
    }

    /**
     * Posts the create popup from DomServer's page with fixed descriptions, cardinality N and 1,
     * and active status; only the name and the two end classes vary.
     */
    static String create(Browser b, String name, String start, String end) throws Exception {
        return b.post("createdomain.do", "method", "create", "class", "DomServer", "name", name,
                "directDescription", "collegato a", "inverseDescription", "collega", "startClass", start,
                "endClass", end, "card1", "N", "card2", "1", "status", "active");
    }

    @Test
    public void createdDomainIsListedOnBothClasses() throws Exception {
        Browser b = admin();
        String page = b.get("createdomain.jsp?class=DomServer");
        // The create popup offers DomSwitch as an end class.
        assertTrue(page, page.contains("<option value=\"DomSwitch\">DomSwitch</option>"));
        page = create(b, "DomServerRete", "DomServer", "DomSwitch");
        assertTrue(page, page.contains(CLOSE));
        // After a save, the create popup renders its form again.
        assertTrue(b.get("createdomain.jsp?class=DomServer").contains("name=\"name\""));
        for (String cls : new String[] {"DomServer", "DomSwitch"}) {
            page = b.get("domain.jsp?class=" + cls);
            // Each end class lists the domain with its direct and inverse descriptions, and with
            // the cardinality shown as card1:card2, here N:1.
            assertTrue(page, page.contains("<td>DomServerRete</td><td>collegato a</td><td>collega</td>"));
            assertTrue(page, page.contains("<td>N:1</td>"));
        }
    }

    @Test
    public void spacedExistingAndUnlinkedNamesAreRefused() throws Exception {
        Browser b = admin();
        // Three refusals: a name with a space, a name already made by createDomain, and a domain
        // whose two ends are both DomSwitch while the popup is posted for DomServer.
        String page = create(b, "Dom Spazio", "DomServer", "DomSwitch");
        assertTrue(page, page.contains("non pu\u00f2 contenere spazi"));
        exec("SELECT createDomain('DomEsiste', 'a', 'b', 'DomServer', 'DomSwitch', '1:1', 'active')");
        page = create(b, "DomEsiste", "DomServer", "DomSwitch");
        assertTrue(page, page.contains("esiste gi\u00e0"));
        page = create(b, "DomStaccato", "DomSwitch", "DomSwitch");
        assertTrue(page, page.contains("Il dominio deve avere"));
        // The refused domain leaves no Map_ table behind.
        assertNull(sql("SELECT to_regclass('\"Map_DomStaccato\"')"));
    }

    @Test
    public void ancestorsDomainsFollowTheCheckbox() throws Exception {
        exec("SELECT createDomain('DomAsset', 'a', 'b', 'Asset', 'Asset', 'N:N', 'active')");
        Browser b = admin();
        // A plain GET lists domains inherited from Asset; the filter post without superClassDomain
        // hides them and leaves the checkbox unticked, and ticking it brings them back.
        assertTrue(b.get("domain.jsp?class=DomServer").contains("<td>DomAsset</td>"));
        String page = b.post("domain.do", "method", "filter", "class", "DomServer");
        assertFalse(page, page.contains("<td>DomAsset</td>"));
        assertFalse(page, page.contains(" checked"));
        page = b.post("domain.do", "method", "filter", "class", "DomServer", "superClassDomain", "on");
        assertTrue(page, page.contains("<td>DomAsset</td>"));
    }

    @Test
    public void domainsOnTheTopmostClassAreListedAndLinked() throws Exception {
        // "Asset" sits under "Class", the topmost class of the tree
        exec("SELECT createDomain('DomRadice', 'a', 'b', 'Class', 'Class', 'N:N', 'active')");
        Browser b = admin();
        assertTrue(b.get("domain.jsp?class=DomServer").contains("<td>DomRadice</td>"));
        assertTrue(b.get("domain.jsp?class=Class").contains("<td>DomRadice</td>"));
        // Opened from DomServer, which sits below Class, the modify popup accepts Class as both
        // ends, and so does create.
        String page = b.post("modifydomain.do", "method", "modify", "class", "DomServer", "domain", "DomRadice",
                "name", "DomRadice", "directDescription", "a", "inverseDescription", "b",
                "startClass", "Class", "endClass", "Class", "card1", "N", "card2", "N", "status", "active");
        assertTrue(page, page.contains(CLOSE));
        page = create(b, "DomRadiceNuovo", "Class", "Class");
        assertTrue(page, page.contains(CLOSE));
        // Dropping both domains keeps them off every class's list in later tests, since all the
        // classes here are below Class.
        exec("SELECT deleteDomain('DomRadice'); SELECT deleteDomain('DomRadiceNuovo')");
    }

    @Test
    public void modifyDomainSavesAndValidates() throws Exception {
        exec("SELECT createDomain('DomModifica', 'usa', 'usato da', 'DomServer', 'DomSwitch', 'N:1', 'active')");
        Browser b = admin();
        // The cardinality travels URL-encoded, N%3A1 being N:1, and the popup preselects N for the
        // first side.
        String page = b.get("modifydomain.jsp?class=DomServer&domain=DomModifica&cardin=N%3A1");
        assertTrue(page, page.contains("value=\"DomModifica\"") && page.contains("value=\"usato da\""));
        assertTrue(page, page.contains("<option value=\"N\" selected=\"selected\">N</option>"));
        // A post with only a spaced name and an inverse description is refused for the space.
        page = b.post("modifydomain.do", "method", "modify", "class", "DomServer", "domain", "DomModifica",
                "name", "Dom Modifica", "inverseDescription", "usato da");
        assertTrue(page, page.contains("spazi"));
        page = b.post("modifydomain.do", "method", "modify", "class", "DomServer", "domain", "DomModifica",
                "name", "DomModificato", "directDescription", "usa", "inverseDescription", "servito da",
                "startClass", "DomServer", "endClass", "DomSwitch", "card1", "N", "card2", "1", "status", "active");
        assertTrue(page, page.contains(CLOSE));
        // The domain was renamed and its new inverse description saved, while the cardinality
        // stays N:1.
        assertEquals("servito da|N:1", sql("SELECT domaindescriptioninv || '|' || domaincardinality"
                + " FROM cmdbdomaincatalog WHERE domainname = 'DomModificato'"));
    }

    @Test
    public void deleteDropsEmptyDomainAndSwitchesUsedOne() throws Exception {
        exec("SELECT createDomain('DomVuoto', 'a', 'b', 'DomServer', 'DomSwitch', '1:1', 'active')");
        exec("SELECT createDomain('DomUsato', 'a', 'b', 'DomServer', 'DomSwitch', '1:1', 'active')");
        // One row in Map_DomUsato puts the domain in use.
        exec("INSERT INTO \"Map_DomUsato\" VALUES (0, 1, 1, 2, 2)");
        Browser b = admin();
        b.get("domain.jsp?class=DomServer");
        // An unused domain is dropped together with its Map_ table and disappears from the list.
        String page = b.post("domain.do", "method", "del", "class", "DomServer", "target", "DomVuoto");
        assertFalse(page, page.contains("<td>DomVuoto</td>"));
        assertNull(sql("SELECT to_regclass('\"Map_DomVuoto\"')"));
        // A used domain stays listed but is marked not active; a second del switches it back to
        // active.
        page = b.post("domain.do", "method", "del", "class", "DomServer", "target", "DomUsato");
        assertTrue(page, page.contains("<td>DomUsato</td>") && page.contains("non attivo"));
        b.post("domain.do", "method", "del", "class", "DomServer", "target", "DomUsato");
        assertEquals("active", sql("SELECT domainstatus FROM cmdbdomaincatalog WHERE domainname = 'DomUsato'"));
    }
}
