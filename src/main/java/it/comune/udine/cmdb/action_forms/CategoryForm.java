/*
 * Builds the category page state in reset. It reads the macro categories once per form instance,
 * then picks the selected macro category id from the session, from the form's own search value, or
 * from the first macro category. It loads that macro category's categories and tags each one with
 * the macro description. macroName and macroCategoryId come from the same selection, so the list,
 * the chosen name and its id stay consistent. Struts calls reset before it copies request
 * parameters into the form, so the search parameter of the current request is not read here.
 */
package it.comune.udine.cmdb.action_forms;

import it.comune.udine.cmdb.collection.CategoryBean;
import it.comune.udine.cmdb.collection.MacroCategoryBean;
import it.comune.udine.cmdb.db.DBService;
import it.comune.udine.cmdb.elements.CMDBcategory;
import it.comune.udine.cmdb.elements.CMDBmacrocategory;

import java.sql.SQLException;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Enumeration;
import java.util.Iterator;
import java.util.Vector;

import javax.servlet.http.HttpServletRequest;

import org.apache.struts.action.ActionForm;
import org.apache.struts.action.ActionMapping;

public class CategoryForm extends ActionForm {

    static final long serialVersionUID = 1L;
    /**
     * Set to an empty string at the start of every reset.
     */
    private String method;
    /**
     * Selected macro category id as decimal text. When it is null, reset picks the first macro
     * category and stores that category's id here.
     */
    private String search;
    private String macroName;
    private String name;
    private String target;
    private String index;
    /**
     * Categories of the selected macro category, each tagged with that macro category's
     * description.
     */
    private Vector categoryBeanVector;
    /**
     * Macro category beans, read from the database once and reused by later resets of this
     * instance.
     */
    private Collection categoryType;
    /**
     * Id of the macro category whose description equals macroName; reset sets it last.
     */
    private int macroCategoryId;

    /**
     * Reset method for category form
     * 
     * @param mapping
     *            The current mapping
     * @param request
     *            The current request
     */
    public void reset(ActionMapping mapping, HttpServletRequest request) {
        method = "";
        System.out.println("**CATEGORYFORM RESET**");
        DBService db = (DBService) servlet.getServletContext().getAttribute("db");
        CMDBmacrocategory macroobj = new CMDBmacrocategory(db);
        // Macro categories are read only while the field is null, so one query serves every later
        // reset of this instance. An SQLException fails the request.
        if (this.categoryType == null) {
            categoryType = new ArrayList();
            try {
                categoryType = macroobj.selectAllMacroCategory();
            } catch (SQLException e) {
                throw new RuntimeException(e);
            }
        }
        // A search left in the session is used only once. It is cleared so later requests fall
        // back to the form's own value. Only a macro category id is taken: the lookups page
        // leaves a lookup type name under the same key.
        if (request.getSession().getAttribute("search") != null && ((String) request.getSession().getAttribute("search")).matches("\\d+")) {
            search = (String) request.getSession().getAttribute("search");
            request.getSession().setAttribute("search", null);
            System.out.println(new StringBuffer("from session search is=").append(search).toString());
        }
        CMDBcategory catobj = new CMDBcategory(db);
        Iterator it1 = null;
        MacroCategoryBean clb = null;
        Enumeration en = null;
        CategoryBean cb = null;
        // With no search, the first macro category is selected and search is set to its
        // id. With no macro categories at all, the category vector and macroName keep
        // their previous values.
        if (this.search == null) {
            it1 = categoryType.iterator();
            clb = null;
            if (it1.hasNext()) {
                clb = (MacroCategoryBean) it1.next();
            }
            // For example, if the first bean has id 3 and description Hardware, search becomes
            // "3", every category of macro 3 is tagged Hardware, and macroName becomes Hardware.
            if (clb != null) {
                this.search = String.valueOf(clb.getId());
                try {
                    this.categoryBeanVector = catobj.selectCategoryByIdMacro(clb.getId());
                    en = categoryBeanVector.elements();
                    cb = null;
                    while (en.hasMoreElements()) {
                        cb = (CategoryBean) en.nextElement();
                        cb.setMacroCategory(clb.getDescription());
                    }
                    macroName = clb.getDescription();
                } catch (SQLException e) {
                    throw new RuntimeException(e);
                }
            }
        } else {
            try {
                // search must be decimal text here. A non-numeric value makes parseInt throw
                // NumberFormatException, which the SQLException catch below does not handle.
                int idM = Integer.parseInt(search);
                this.categoryBeanVector = catobj.selectCategoryByIdMacro(idM);
                String macro = "";
                Iterator ite = this.categoryType.iterator();
                MacroCategoryBean mcb = null;
                // If several beans share idM, the last one's description is kept. With no match,
                // macro stays empty, and both macroName and every category tag become empty.
                while (ite.hasNext()) {
                    mcb = (MacroCategoryBean) ite.next();
                    if (mcb.getId() == idM) {
                        macro = mcb.getDescription();
                    }
                }
                this.macroName = macro;
                en = this.categoryBeanVector.elements();
                cb = null;
                while (en.hasMoreElements()) {
                    cb = (CategoryBean) en.nextElement();
                    cb.setMacroCategory(macro);
                }
            } catch (SQLException e) {
                throw new RuntimeException(e);
            }
        }
        // Matches by description, and the last match wins. For example, macroName Network with a
        // bean of id 7 gives macroCategoryId 7. With no match, the field keeps its previous value.
        Iterator ite = categoryType.iterator();
        MacroCategoryBean be = null;
        while (ite.hasNext()) {
            be = (MacroCategoryBean) ite.next();
            if (be.getDescription().equals(this.macroName)) {
                macroCategoryId = be.getId();
            }
        }
    }

    public String getIndex() {
        return index;
    }

    public void setIndex(String i) {
        index = i;
    }

    public String getTarget() {
        return target;
    }

    public void setTarget(String string) {
        target = string;
    }

    public String getMethod() {
        return method;
    }

    public void setMethod(String string) {
        method = string;
    }

    public Vector getCategoryBeanVector() {
        return categoryBeanVector;
    }

    public void setCategoryBeanVector(Vector vector) {
        categoryBeanVector = vector;
    }

    public Collection getCategoryType() {
        return categoryType;
    }

    public void setCategoryType(Collection collection) {
        categoryType = collection;
    }

    public String getSearch() {
        return search;
    }

    public void setSearch(String string) {
        search = string;
    }

    public String getName() {
        return name;
    }

    public void setName(String string) {
        name = string;
    }

    public String getMacroName() {
        return macroName;
    }

    public void setMacroName(String string) {
        macroName = string;
    }

    public int getMacroCategoryId() {
        return macroCategoryId;
    }

    public void setMacroCategoryId(int i) {
        macroCategoryId = i;
    }
}
