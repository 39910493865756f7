/*
 * End-to-end checks of the attribute pages of class AtServer, driven through an admin Browser and
 * verified both in the HTML and in the PostgreSQL catalogs. The class and the lookup type AtOs are
 * created once for the whole class of tests, so columns added by one test stay for the others.
 * Each test therefore uses its own attribute names (Hostname, Ram, Os, Disk, Price, Tmp). The
 * helpers build form posts as flat name/value arrays, and column reads the real column type so a
 * page's claim can be checked against the table.
 */
package it.comune.udine.cmdb;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import org.junit.BeforeClass;
import org.junit.Test;

public class AttributeTest extends WebTestBase {

    /**
     * A successful form post returns a page containing this script; its presence is the success
     * marker in every create and modify check.
     */
    static final String CLOSE = "var l = window.opener.location;";

    @BeforeClass
    public static void classAndLookup() throws Exception {
        // Runs once before all tests; the class it makes already carries Code (varchar(100)) and
        // Description (varchar(250)), which later checks rely on.
        exec("SELECT createClass('AtServer', 'Server', 'active', 'Asset', false, 'class', 0)");
        // Linux is the type's default value, which loadDefaultLookup is expected to fill in.
        exec("INSERT INTO \"LookUp\" (\"Type\", \"Number\", \"Description\", \"IsDefault\") VALUES"
                + " ('AtOs', 1, 'Windows', false), ('AtOs', 2, 'Linux', true)");
    }

    /** Posts the create form of AtServer with the given fields on top of name, description and status. */
    static String create(Browser b, String name, String... fields) throws Exception {
        // The 12 base entries are 6 name/value pairs with AIndex fixed at 5, and the extra fields
        // follow them, so they must come in pairs too. For example, create(b, "Ram", "AType",
        // "int4", "AMandatory", "N") posts 16 strings, i.e. 8 pairs.
        String[] all = new String[fields.length + 12];
        String[] base = {"method", "create", "className", "AtServer", "AName", name, "AIndex", "5",
                "ADescription", "Attributo " + name, "AStatus", "active"};
        System.arraycopy(base, 0, all, 0, 12);
        System.arraycopy(fields, 0, all, 12, fields.length);
        return b.post("createAttribute.do", all);
    }

    /** Posts the modify form of AtServer's attribute name with the given fields. */
    static String modify(Browser b, String name, String... fields) throws Exception {
        // The 8 base entries are 4 pairs, naming the class under both "class" and "className" and
        // the attribute under "name"; the fields to change are appended after them.
        String[] all = new String[fields.length + 8];
        String[] base = {"method", "modify", "class", "AtServer", "className", "AtServer", "name", name};
        System.arraycopy(base, 0, all, 0, 8);
        System.arraycopy(fields, 0, all, 8, fields.length);
        return b.post("modifyAttribute.do", all);
    }

    /**
     * Returns the type and the not-null flag, e.g. "character varying(50) true", or null when no
     * such column exists. The table name is double-quoted to keep its case, and columns marked
     * dropped are skipped.
     */
    static String column(String table, String name) throws Exception {
        return sql("SELECT format_type(atttypid, atttypmod) || ' ' || attnotnull FROM pg_attribute"
                + " WHERE attrelid = '\"" + table + "\"'::regclass AND attname = '" + name + "' AND NOT attisdropped");
    }

    @Test
    public void listShowsAttributesAndNumbersTheNextOne() throws Exception {
        Browser b = admin();
        String page = b.get("attribute.jsp?class=AtServer");
        assertTrue(page, page.contains("<td>Description</td><td>Descrizione</td>"));
        assertTrue(page, page.contains("createattribute.jsp?class=AtServer")
                && page.contains("modifyattribute.jsp?class=AtServer&name=Code"));
        // The proposed index is one above the highest among read and write attributes, and the
        // create form must show exactly that value.
        String next = sql("SELECT max(attributeindex) + 1 FROM cmdbclasscatalog WHERE classname = 'AtServer'"
                + " AND attributemode IN ('read', 'write')");
        page = b.get("createattribute.jsp?class=AtServer");
        assertTrue(page, page.contains("name=\"AIndex\" value=\"" + next + "\""));
    }

    @Test
    public void createAddsTheColumnToClassAndHistory() throws Exception {
        Browser b = admin();
        // A varchar with extraInput 50 becomes varchar(50). Mandatory Y makes the class column NOT
        // NULL, while the history column stays nullable.
        String page = create(b, "Hostname", "AType", "varchar", "extraInput", "50", "AMandatory", "Y",
                "ADefault", "localhost", "baseDSP", "on");
        assertTrue(page, page.contains(CLOSE));
        assertEquals("character varying(50) true", column("AtServer", "Hostname"));
        assertEquals("character varying(50) false", column("AtServer_history", "Hostname"));
        // int4 is reported by format_type as "integer".
        assertTrue(create(b, "Ram", "AType", "int4", "AMandatory", "N").contains(CLOSE));
        assertEquals("integer false", column("AtServer", "Ram"));
        page = b.get("attribute.jsp?class=AtServer");
        assertTrue(page, page.contains("<td>Hostname</td>") && page.contains("varchar(50)")
                && page.contains("<td>localhost</td>") && page.contains("<td>Ram</td>"));
    }

    @Test
    public void helpersRedrawTheFormForTypeDefaultAndLookup() throws Exception {
        Browser b = admin();
        // a half-filled form: no name, no description, yet no validation errors
        String page = b.post("createAttributeFields.do", "method", "addType", "className", "AtServer",
                "AType", "lookup", "AMandatory", "N");
        // addType with type lookup redraws the form with the ALookup choice listing AtOs and
        // raises no "obbligatori" message.
        assertTrue(page, page.contains("name=\"ALookup\"") && page.contains("<option value=\"AtOs\">AtOs</option>")
                && !page.contains("obbligatori"));
        page = b.post("createAttributeFields.do", "method", "loadDefaultLookup", "className", "AtServer",
                "AType", "lookup", "ALookup", "AtOs", "AMandatory", "Y");
        String linux = sql("SELECT \"Id\" FROM \"LookUp\" WHERE \"Type\" = 'AtOs' AND \"Description\" = 'Linux'");
        // The default is filled twice: the description goes in ADefault for display and the lookup
        // row's Id goes in ADefaultLookup.
        assertTrue(page, page.contains("name=\"ADefault\" value=\"Linux\"")
                && page.contains("name=\"ADefaultLookup\" value=\"" + linux + "\""));
        // the empty choice is a lookup type without values
        page = b.post("createAttributeFields.do", "method", "loadDefaultLookup", "className", "AtServer",
                "AType", "lookup", "ALookup", "", "AMandatory", "Y");
        assertTrue(page, page.contains("name=\"ADefault\" value=\"\""));
        page = b.post("createAttributeFields.do", "method", "addDefault", "className", "AtServer",
                "AType", "varchar", "AMandatory", "Y");
        assertTrue(page, page.contains("name=\"extraInput\"") && page.contains("name=\"ADefault\""));

        assertTrue(create(b, "Os", "AType", "lookup", "ALookup", "AtOs", "AMandatory", "Y",
                "ADefault", "Linux", "ADefaultLookup", linux).contains(CLOSE));
        // A lookup attribute is stored as an integer column, and the catalog keeps the chosen
        // value's Id, not its description, as the default.
        assertEquals("integer true", column("AtServer", "Os"));
        assertEquals(linux, sql("SELECT attributedefault FROM cmdbclasscatalog WHERE classname = 'AtServer'"
                + " AND attributename = 'Os'"));
        assertTrue(b.get("attribute.jsp?class=AtServer").contains("lookup AtOs"));
    }

    @Test
    public void createRefusesBadNamesTypesAndDefaults() throws Exception {
        Browser b = admin();
        // A space in the name is refused because only letters and digits are allowed.
        String page = create(b, "Host name", "AType", "int4", "AMandatory", "N");
        assertTrue(page, page.contains("solo lettere e cifre"));
        page = create(b, "Code", "AType", "varchar", "extraInput", "", "AMandatory", "Y", "ADefault", "x");
        // Both errors are reported on one page: Code already exists, and varchar has no length.
        assertTrue(page, page.contains("Il nome esiste gi") && page.contains("La lunghezza \u00e8 obbligatoria"));
        page = create(b, "Cpu", "AType", "int4", "AMandatory", "Y", "ADefault", "");
        assertTrue(page, page.contains("default \u00e8 obbligatorio") && page.contains("numero intero"));
        // Refused creates leave no column behind.
        assertNull(column("AtServer", "Cpu"));
    }

    @Test
    public void modifyChangesWriteAttributesAndOnlyTheCommentOfOthers() throws Exception {
        Browser b = admin();
        assertTrue(create(b, "Disk", "AType", "varchar", "extraInput", "20", "AMandatory", "N").contains(CLOSE));
        String page = b.get("modifyattribute.jsp?class=AtServer&name=Disk");
        assertTrue(page, page.contains("name=\"extraInput\" value=\"20\""));
        // A write attribute can be renamed and resized in one post: Disk becomes DiskSize and
        // varchar(20) becomes varchar(80), on both the class and the history table.
        page = modify(b, "Disk", "AName", "DiskSize", "AIndex", "7", "ADescription", "Disco", "AType", "varchar",
                "extraInput", "80", "AMandatory", "N", "AStatus", "active");
        assertTrue(page, page.contains(CLOSE));
        assertEquals("character varying(80) false", column("AtServer", "DiskSize"));
        assertEquals("character varying(80) false", column("AtServer_history", "DiskSize"));
        assertEquals("Disco", sql("SELECT attributedescription FROM cmdbclasscatalog"
                + " WHERE classname = 'AtServer' AND attributename = 'DiskSize'"));

        // Code is read: description and base display change, the column stays as it is
        page = b.get("modifyattribute.jsp?class=AtServer&name=Code");
        // Code is a read attribute, so its modify form offers no type field.
        assertFalse(page, page.contains("name=\"AType\""));
        page = modify(b, "Code", "ADescription", "Codice server");
        assertTrue(page, page.contains(CLOSE));
        // baseDSP is not posted, so base display becomes false.
        assertEquals("Codice server false", sql("SELECT attributedescription || ' ' || attributebasedsp"
                + " FROM cmdbclasscatalog WHERE classname = 'AtServer' AND attributename = 'Code'"));
        // The column keeps its original type.
        assertEquals("character varying(100) false", column("AtServer", "Code"));
        // an apostrophe in the description is saved and shown back
        assertTrue(modify(b, "Code", "ADescription", "Codice dell'ente").contains(CLOSE));
        page = b.get("attribute.jsp?class=AtServer");
        // The apostrophe reaches the list page unescaped.
        assertTrue(page, page.contains("<td>Code</td><td>Codice dell'ente</td>"));
    }

    @Test
    public void modifyPageKeepsTheNumericPrecision() throws Exception {
        Browser b = admin();
        // extraInput "10.2" means precision 10, scale 2.
        assertTrue(create(b, "Price", "AType", "numeric", "extraInput", "10.2", "AMandatory", "N").contains(CLOSE));
        String page = b.get("modifyattribute.jsp?class=AtServer&name=Price");
        // The modify page rebuilds "10.2" from the stored precision and scale, so posting it back
        // unchanged keeps numeric(10,2).
        assertTrue(page, page.contains("name=\"extraInput\" value=\"10.2\""));
        page = modify(b, "Price", "AName", "Price", "AIndex", "8", "ADescription", "Prezzo", "AType", "numeric",
                "extraInput", "10.2", "AMandatory", "N", "AStatus", "active");
        assertTrue(page, page.contains(CLOSE));
        assertEquals("numeric(10,2) false", column("AtServer", "Price"));
        assertEquals("numeric(10,2) false", column("AtServer_history", "Price"));
    }

    @Test
    public void deleteDropsWriteAttributesOnly() throws Exception {
        Browser b = admin();
        assertTrue(create(b, "Tmp", "AType", "int4", "AMandatory", "N").contains(CLOSE));
        // The reply to a delete is the attribute list page itself.
        String page = b.post("attribute.do", "method", "delete", "class", "AtServer", "target", "Tmp");
        assertFalse(page, page.contains("<td>Tmp</td>"));
        assertTrue(page, page.contains("<td>Code</td>"));
        assertNull(column("AtServer", "Tmp"));
        // Deleting a write attribute drops the column from the history table as well.
        assertNull(column("AtServer_history", "Tmp"));
        page = b.post("attribute.do", "method", "delete", "class", "AtServer", "target", "Description");
        // Description is not a write attribute; it is refused with a message and its column stays.
        assertTrue(page, page.contains("non \u00e8 eliminabile"));
        assertEquals("character varying(250) false", column("AtServer", "Description"));
    }
}
