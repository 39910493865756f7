/*
 * Exercises the class administration page through a Browser from admin(): a class is picked,
 * created under Asset, modified, and deleted or switched off through posts to class.do. Each
 * result is checked in the returned form and in the catalog views and database functions queried
 * with sql(). Posts made after a create or search act on the class the page last showed. That is
 * why delete posts carry no name, and why a search comes before a repeated delete. The create
 * helper opens the create page before each post, so the post runs in create mode.
 */
package it.comune.udine.cmdb;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

public class ClassTest extends WebTestBase {

    /** Opens the create page and posts a new class under Asset (manager "class" unless more names one first). */
    static String create(Browser b, String name, String... more) throws Exception {
        b.get("class.jsp?mode=create");
        String[] fields = {"method", "create", "validate", "true", "name", name, "description", name + " descr",
                "inherits", "Asset", "status", "active", "manager", "class"};
        // The extra fields are copied in front of the defaults, so when both name a parameter such
        // as manager the extra value comes first; with six extra entries the array holds 20
        // strings.
        String[] all = new String[fields.length + more.length];
        System.arraycopy(more, 0, all, 0, more.length);
        System.arraycopy(fields, 0, all, more.length, fields.length);
        return b.post("class.do", all);
    }

    @Test
    public void pickAndShowClass() throws Exception {
        Browser b = admin();
        assertTrue(b.get("administration.jsp").contains("href=\"class.jsp\""));
        String page = b.get("class.jsp");
        // no class chosen: the create view, whose "modifica" and "cancella" only alert
        assertEquals(page, 3, page.split("alert\\('Seleziona prima una classe'\\)").length);
        assertTrue(page, page.contains("<option value=\"Asset\">Asset</option>"));
        // The create view's select does not offer Class, while the view of Asset does.
        assertTrue(page, !page.contains("<option value=\"Class\">"));
        page = b.post("class.do", "method", "search", "validate", "false", "search", "Asset");
        assertTrue(page, page.contains("name=\"name\" value=\"Asset\" disabled"));
        assertTrue(page, page.contains("<option value=\"Class\">Class</option>"));
        // An empty search keeps Asset, the class already shown, instead of clearing the form.
        page = b.post("class.do", "method", "search", "validate", "false", "search", "");
        assertTrue(page, page.contains("name=\"name\" value=\"Asset\" disabled"));
    }

    @Test
    public void createClassWithCategory() throws Exception {
        // The category is inserted directly and its generated id is read back, then posted as
        // idCategory together with manager asset and superClass on.
        String cat = sql("INSERT INTO \"Category\" (\"Description\", \"Status\") VALUES ('CtCat', 'A') RETURNING \"Id\"");
        Browser b = admin();
        String page = create(b, "CtServer", "manager", "asset", "superClass", "on", "idCategory", cat);
        assertTrue(page, page.contains("name=\"name\" value=\"CtServer\" disabled"));
        assertTrue(page, page.contains("<option value=\"CtServer\">CtServer descr</option>"));
        // The tree catalog records Asset as the new class's parent, and the class catalog keeps
        // the category id and the superclass flag.
        assertEquals("Asset", sql("SELECT parent FROM cmdbtreecatalog WHERE child = 'CtServer'"));
        assertEquals(cat, sql("SELECT DISTINCT classidcategory FROM cmdbclasscatalog WHERE classname = 'CtServer'"));
        assertEquals("true", sql("SELECT DISTINCT issuperclass FROM cmdbclasscatalog WHERE classname = 'CtServer'"));
    }

    @Test
    public void createRefusesBadOrExistingNames() throws Exception {
        Browser b = admin();
        // The empty name and the spaced name are refused before any table is made; the to_regclass
        // check at the end confirms no "Ct Bad" table exists.
        assertTrue(create(b, "").contains("Il nome \u00e8 obbligatorio"));
        assertTrue(create(b, "Ct Bad").contains("Il nome non pu\u00f2 contenere spazi"));
        create(b, "CtDup");
        // the class just made is the current one: its name is still refused
        String page = create(b, "CtDup");
        // Besides the message, the refused form comes back with an empty name input.
        assertTrue(page, page.contains("Il nome esiste gi\u00e0") && page.contains("name=\"name\" />"));
        assertNull(sql("SELECT to_regclass('\"Ct Bad\"')"));
    }

    @Test
    public void changeManagerOnCreatePage() throws Exception {
        Browser b = admin();
        String page = b.get("class.jsp?mode=create");
        // Manager class shows no category field; loadman with asset rebuilds the form with the
        // category select and keeps Asset as the parent.
        assertTrue(page, page.contains("<option value=\"class\" selected>") && !page.contains("idCategory"));
        page = b.post("class.do", "method", "loadman", "validate", "false", "manager", "asset");
        assertTrue(page, page.contains("<option value=\"asset\" selected>") && page.contains("name=\"idCategory\""));
        assertTrue(page, page.contains("<option value=\"Asset\" selected>"));
    }

    @Test
    public void modifyClass() throws Exception {
        Browser b = admin();
        create(b, "CtMod");
        // Opening the modify page for CtMod makes it the class the following post changes.
        b.get("class.jsp?class=CtMod&mode=modify");
        String page = b.post("class.do", "method", "modify", "validate", "true", "name", "CtMod2",
                "description", "nuova descr", "status", "noactive", "manager", "class");
        // A class created here accepts a new name, description and status.
        assertTrue(page, page.contains("name=\"name\" value=\"CtMod2\" disabled") && page.contains("value=\"nuova descr\""));
        assertEquals("noactive", sql("SELECT DISTINCT classstatus FROM cmdbclasscatalog WHERE classname = 'CtMod2'"));
        // a class not in write mode changes only its description
        b.get("class.jsp?class=Asset&mode=modify");
        page = b.post("class.do", "method", "modify", "validate", "true", "name", "Asset",
                "description", "Beni", "status", "noactive", "manager", "class");
        assertTrue(page, page.contains("value=\"Beni\""));
        // Asset's table comment holds its settings as pipe-separated fields: only DESCR took the
        // posted value, and STATUS stays active although noactive was posted.
        assertEquals("MODE: read|DESCR: Beni|SUPERCLASS: true|MANAGER: class|STATUS: active|CATEGORY: 0",
                sql("SELECT obj_description('\"Asset\"'::regclass, 'pg_class')"));
        // quotes in the description are saved and shown back whole
        b.get("class.jsp?class=Asset&mode=modify");
        page = b.post("class.do", "method", "modify", "validate", "true", "name", "Asset", "description", "Beni \"dell'ente\"");
        // The value attribute escapes the double quotes as &quot; and the apostrophe as &#39;,
        // while the catalog keeps the raw text.
        assertTrue(page, page.contains("value=\"Beni &quot;dell&#39;ente&quot;\""));
        assertEquals("Beni \"dell'ente\"", sql("SELECT DISTINCT classdescription FROM cmdbclasscatalog WHERE classname = 'Asset'"));
        // Restores Asset's description, since the class select shows descriptions as option text.
        b.post("class.do", "method", "modify", "validate", "true", "name", "Asset", "description", "Asset");
    }

    @Test
    public void deleteEmptyClassOrSwitchOneWithCards() throws Exception {
        Browser b = admin();
        create(b, "CtDel");
        // Delete acts on CtDel, the class just created; being empty, its table is dropped and the
        // page returns to the blank create form.
        String page = b.post("class.do", "method", "delete", "validate", "false");
        assertNull(sql("SELECT to_regclass('\"CtDel\"')"));
        assertTrue(page, !page.contains("CtDel") && page.contains("name=\"name\" />"));
        create(b, "CtFull", "superClass", "on");
        // One card row makes CtFull non-empty, so delete only switches it to noactive and leaves
        // the superclass flag true.
        sql("INSERT INTO \"CtFull\" (\"Code\") VALUES ('c1') RETURNING \"Id\"");
        page = b.post("class.do", "method", "delete", "validate", "false");
        assertTrue(page, page.contains("name=\"name\" />"));
        assertEquals("noactive|true", sql("SELECT DISTINCT classstatus || '|' || issuperclass FROM cmdbclasscatalog WHERE classname = 'CtFull'"));
        // The previous delete left the blank form, so a search makes CtFull current again; a
        // second delete turns it back to active.
        b.post("class.do", "method", "search", "validate", "false", "search", "CtFull");
        b.post("class.do", "method", "delete", "validate", "false");
        assertEquals("active", sql("SELECT DISTINCT classstatus FROM cmdbclasscatalog WHERE classname = 'CtFull'"));
    }
}
