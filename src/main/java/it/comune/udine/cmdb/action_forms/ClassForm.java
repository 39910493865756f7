/*
 * Prepares the class management page and checks class edits. reset reads all classes on every
 * call, but reads superclasses and active categories only while their fields are null. It resolves
 * the class name and mode from the request parameter, then the session, then a default, and loads
 * that class and its superclass. It then picks a manager, obtains a manager-specific CMDBclass,
 * and fills its HTMLclass presentation with the data and the header links. validate resolves the
 * mode again on its own and checks the name and description request parameters. It does so only
 * when the validate flag was set by the request that Struts populated after reset.
 */
package it.comune.udine.cmdb.action_forms;

import it.comune.udine.cmdb.collection.CategoryBean;
import it.comune.udine.cmdb.collection.ClassBean;
import it.comune.udine.cmdb.collection.InheritsBean;
import it.comune.udine.cmdb.db.DBService;
import it.comune.udine.cmdb.elements.CMDBcategory;
import it.comune.udine.cmdb.elements.CMDBclass;
import it.comune.udine.cmdb.presentation.HTMLclass;
import it.comune.udine.cmdb.utils.ManagersList;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Enumeration;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.Vector;
import java.util.regex.Pattern;

import javax.servlet.http.HttpServletRequest;

import org.apache.struts.action.ActionErrors;
import org.apache.struts.action.ActionForm;
import org.apache.struts.action.ActionMapping;
import org.apache.struts.action.ActionMessage;

/**
 * This is the implementation of org.apache.struts.action.ActionForm For class manage
 */
public class ClassForm extends ActionForm {

    static final long serialVersionUID = 1L;
    private String method;
    /* variabili per la gestione della classi */
    private String className;
    private String mode;
    private String name;
    private String description;
    private String manager;
    private String inherits;
    /**
     * No code in this class reads it beyond its accessors.
     */
    private boolean superClass;
    private String status;
    private String search;
    /**
     * All classes, reread on every reset and handed to the presentation.
     */
    private Collection classCollection;
    /**
     * Superclass list, read once while null and then kept.
     */
    private Collection superCollection;
    /**
     * Active categories only, read once while null and stored as a LinkedList.
     */
    private Collection categoryCollection;
    /**
     * Replaced during reset by what load returns for the chosen manager; the presentation is taken
     * from that replacement.
     */
    private CMDBclass CMDB;
    /**
     * Presentation from the manager-specific CMDBclass, rebuilt on every reset.
     */
    private HTMLclass presentation;
    private ClassBean classBean;
    /**
     * Gates all checks in validate. reset clears it, so it is true only when the current request
     * sets it.
     */
    private boolean validate;

    /**
     * Reset method for class form
     * 
     * @param mapping
     *            current mapping
     * @param request
     *            current request
     */
    public void reset(ActionMapping mapping, HttpServletRequest request) {
        // Cleared before Struts populates the form, so a validate value from an earlier request
        // cannot enable the checks.
        validate = false;
        System.out.println("**CLASSFORM RESET**");
        // recupero il db dal contesto
        DBService db = (DBService) this.servlet.getServletContext().getAttribute("db");
        this.CMDB = new CMDBclass(db);
        classCollection = new ArrayList();
        Iterator it1 = null;
        try {
            classCollection = this.CMDB.selectAllClass();
        } catch (SQLException e) {
            throw new RuntimeException(e);
        }
        // Cached while non-null. A failed query throws, so the empty list is replaced or the
        // request fails.
        if (this.superCollection == null) {
            superCollection = new ArrayList();
            try {
                superCollection = this.CMDB.selectSuperClasses();
            } catch (SQLException e) {
                throw new RuntimeException(e);
            }
        }
        // Order of precedence: the request parameter, which is also stored in the session so later
        // requests without it keep the same class; then the session; then an empty name.
        if (request.getParameter("class") != null) {
            className = request.getParameter("class");
            request.getSession().setAttribute("class", className);
        } else if (request.getSession().getAttribute("class") != null) {
            className = (String) request.getSession().getAttribute("class");
        } else {
            className = "";
        }
        // Same order as the class name, except that mode is never written back to the session
        // here. The default is show.
        if (request.getParameter("mode") != null) {
            mode = request.getParameter("mode");
            System.out.println("mode from request");
        } else if (request.getSession().getAttribute("mode") != null) {
            mode = (String) request.getSession().getAttribute("mode");
            System.out.println("mode from session");
        } else {
            mode = "show";
        }
        System.out.println(new StringBuffer("mode=").append(mode).toString());
        // An absent parameter means disabled. Otherwise parseBoolean is used, so only "true" in
        // any case gives true; for example "yes" gives false.
        boolean dis;
        if (request.getParameter("disabled") == null) {
            dis = true;
        } else {
            dis = Boolean.parseBoolean(request.getParameter("disabled"));
        }
        CMDBcategory CATEGORY = new CMDBcategory(db);
        if (categoryCollection == null) {
            categoryCollection = new ArrayList();
            try {
                categoryCollection = CATEGORY.selectAllCategory();
            } catch (SQLException e) {
                throw new RuntimeException(e);
            }
            // Copies the categories into a Vector so that items can be removed by index.
            it1 = categoryCollection.iterator();
            CategoryBean catb = null;
            Vector catVector = new Vector();
            Enumeration en = null;
            while (it1.hasNext()) {
                catb = (CategoryBean) it1.next();
                catVector.add(catb);
            }
            // keep only the active categories
            int i = 0;
            // The index moves on only when nothing was removed, because remove shifts later items
            // left. For example, with statuses A, X, X, A, index 1 removes the first X, index 1
            // again removes the second X, and the loop ends with two items.
            while (i < catVector.size()) {
                catb = (CategoryBean) catVector.get(i);
                if (!catb.getStatus().equals("A")) {
                    System.out
                            .println(new StringBuffer("ModifyClassForm, removing ").append(catb.getDescription()).toString());
                    catVector.remove(i);
                } else {
                    i++;
                }
            }
            LinkedList lis = new LinkedList();
            en = catVector.elements();
            while (en.hasMoreElements()) {
                catb = (CategoryBean) en.nextElement();
                lis.add(catb);
            }
            categoryCollection = lis;
        }
        InheritsBean ib = null;
        // Outside create mode, the class and its superclass are looked up by name, using the empty
        // name when no class was chosen.
        if (!mode.equals("create")) {
            try {
                classBean = this.CMDB.selectClassByName(className);
            } catch (SQLException e) {
                throw new RuntimeException(e);
            }
            try {
                ib = this.CMDB.selectSuperClass(className);
            } catch (SQLException e) {
                throw new RuntimeException(e);
            }
            // Without a chosen class the page proposes the creation, and the header below is built for it.
            if (classBean == null) {
                mode = "create";
            }
        }
        // The managers list is built from the path stored in the session under cmdbRealPath.
        String realPath = (String) request.getSession().getAttribute("cmdbRealPath");
        ManagersList man = new ManagersList(realPath);
        // A manager already on the form is kept. Otherwise the first listed manager is used for
        // create mode or when there is no class or class manager, and the class's own manager is
        // used in the other cases. An empty list makes the index access throw.
        if (this.manager == null || this.manager.equals("")) {
            if (mode.equals("create") || this.classBean == null || this.classBean.getManager() == null) {
                this.manager = (String) man.getList().toArray()[0];
            } else {
                this.manager = this.classBean.getManager();
            }
        }
        Collection managersList = man.getList();
        System.out.println(new StringBuffer("ManagersList=").append(this.manager).append(" request manage=")
                .append(request.getSession().getAttribute("")).toString());
        this.CMDB = CMDB.load(this.CMDB, this.manager);
        System.out.println(new StringBuffer("class=").append(CMDB.getClass().getName()).toString());
        CMDB.setClassManager(this.manager);
        // Setto i valori
        this.presentation = (HTMLclass) this.CMDB.getPresentation();
        // A blank bean keeps classBean non-null for the page in create mode.
        if (this.classBean == null) {
            classBean = new ClassBean();
        }
        // Only an existing class copies its fields into the presentation; create mode sets just
        // the manager.
        if (!mode.equals("create")) {
            presentation.setClassName(classBean.getName());
            presentation.setClassDescription(classBean.getDescription());
            presentation.setStatus(classBean.getStatus());
            presentation.setCategory(classBean.getCategory());
            presentation.setManager(classBean.getManager());
            presentation.setCategoryId(classBean.getIdCategory());
        } else {
            presentation.setManager(this.manager);
        }
        presentation.setManagersList(managersList);
        presentation.setClassCollection(classCollection);
        presentation.setSuperClass(ib);
        presentation.setSuperCollection(superCollection);
        presentation.setCategoryCollection(categoryCollection);
        presentation.setDisabled(dis); // vero/falso
        // The class name is URL-encoded so that spaces or ampersands cannot break the query
        // string. For example, "My Class" becomes "My+Class".
        presentation.getHeader().getCreate().setUrl(new StringBuffer("class.jsp?class=").append(encodeUrlParam(className))
                .append("&mode=create").toString());
        // Modify and delete work only for a selected class. Delete asks for confirmation, then
        // submits classForm with method set to delete. In create mode both show an alert instead.
        if (!mode.equals("create")) {
            presentation.getHeader().getModify()
                    .setUrl(new StringBuffer("class.jsp?class=").append(encodeUrlParam(className)).append("&mode=modify").toString());
            presentation.getHeader().getDelete()
                    .setUrl("javascript:if (confirm('Vuoi veramente cancellare questa scheda?')){classForm.method.value='delete';classForm.submit();}");
        } else {
            presentation.getHeader().getModify().setUrl("javascript:alert('Seleziona prima una classe');");
            presentation.getHeader().getDelete().setUrl("javascript:alert('Seleziona prima una classe');");
        }
        // Filtering and paging controls do not apply to a single class page, so they are hidden.
        presentation.getHeader().getFilter().setVisible(false);
        presentation.getHeader().getNofilter().setVisible(false);
        presentation.getHeader().getFirst().setVisible(false);
        presentation.getHeader().getPrev().setVisible(false);
        presentation.getHeader().getNext().setVisible(false);
        presentation.getHeader().getLast().setVisible(false);
        presentation.getHeader().getLabel().setVisible(false);
        presentation.getHeader().getPage().setVisible(false);
        presentation.getHeader().getCheckFilter().setVisible(false);
    }

    /**
     * Returns an empty string for null. UTF-8 is an encoding every Java platform must support, so
     * the catch only covers the checked exception.
     */
    private static String encodeUrlParam(String value) {
        if (value == null) {
            return "";
        }
        try {
            return URLEncoder.encode(value, "UTF-8");
        } catch (UnsupportedEncodingException e) {
            return "";
        }
    }

    /**
     * Validate method for this form
     * 
     * @param mapping
     *            The mapping currently in use
     * @param request
     *            The current request
     */
    public ActionErrors validate(ActionMapping mapping, HttpServletRequest request) {
        // Mode is resolved here independently of reset, from the request, then the session, then
        // show, so the checks follow the current request's mode.
        ActionErrors errors = new ActionErrors();
        System.out.println("**VALIDATE**");
        String mmode = "";
        if (request.getParameter("mode") != null) {
            mmode = request.getParameter("mode");
        } else if (request.getSession().getAttribute("mode") != null) {
            mmode = (String) request.getSession().getAttribute("mode");
        } else {
            mmode = "show";
        }
        System.out.println(new StringBuffer("mode=").append(mmode).append(" valisate=").append(this.validate).toString());
        // When mode is empty or show, or the flag is false, an empty error set is returned and the
        // action runs without checks.
        if (mmode != null && !mmode.equals("") && !mmode.equals("show") && this.validate) {
            Collection cCollection = new ArrayList();
            // recupero il db dal contesto
            DBService db = (DBService) this.servlet.getServletContext().getAttribute("db");
            // A local CMDBclass with a fresh class list, separate from the manager-specific one
            // that reset stored.
            CMDBclass CMDB = new CMDBclass(db);
            try {
                cCollection = CMDB.selectAllClass();
            } catch (SQLException e) {
                throw new RuntimeException(e);
            }
            System.out.println(new StringBuffer("name=").append(this.name).toString());
            // Name and description are read straight from the request parameters, overwriting the
            // populated properties before they are checked.
            this.name = request.getParameter("name");
            System.out.println(new StringBuffer("arg1 name=").append(this.name).toString());
            this.description = request.getParameter("description");
            Iterator ite = null;
            ClassBean cb = null;
            // At most one name message comes from this chain. For example, "" gives required, "my
            // class" gives nospace, and "my-class" gives alfanumeric.
            if (this.name == null || this.name.trim().equals("")) {
                errors.add("name", new ActionMessage("name.required"));
            } else if (this.name.indexOf(" ") != -1) {
                errors.add("name", new ActionMessage("name.nospace"));
            } else if (!Pattern.matches("[a-zA-Z0-9]+", this.name)) {
                errors.add("name", new ActionMessage("name.alfanumeric"));
            }
            // Outside create mode the duplicate check is skipped when the name equals the current
            // class, so saving a class under its own name is not flagged. Only the first clash is reported.
            if (this.name != null && !this.name.trim().equals("") && (mmode.equals("create") || !this.className.equals(this.name))) {
                ite = cCollection.iterator();
                cb = null;
                while (ite.hasNext()) {
                    cb = (ClassBean) ite.next();
                    if (cb.getName().equals(name)) {
                        errors.add("Nome esiste", new ActionMessage("name.exists"));
                        break;
                    }
                }
            }
            // A description made only of blanks counts as missing.
            if (this.description == null || this.description.trim().equals("")) {
                errors.add("description", new ActionMessage("description.required"));
            }
        }
        // An empty set lets Struts proceed to the action; any entry sends the request back to
        // input.
        return errors;
    }

    public String getMethod() {
        return method;
    }

    public void setMethod(String string) {
        method = string;
    }

    public String getName() {
        return name;
    }

    public void setName(String string) {
        name = string;
    }

    public String getDescription() {
        return description;
    }

    public void setDescription(String string) {
        description = string;
    }

    /**
     * Recovers the form search
     * 
     * @return string search
     */
    public String getSearch() {
        return search;
    }

    /**
     * Setter method for search
     * 
     * @param string
     */
    public void setSearch(String string) {
        search = string;
    }

    public Collection getClassCollection() {
        return classCollection;
    }

    public void setClassCollection(Collection collection) {
        classCollection = collection;
    }

    public Collection getCategoryCollection() {
        return categoryCollection;
    }

    public void setCategoryCollection(Collection collection) {
        categoryCollection = collection;
    }

    public String getMode() {
        return mode;
    }

    public void setMode(String string) {
        mode = string;
    }

    public HTMLclass getPresentation() {
        return presentation;
    }

    public void setPresentation(HTMLclass presentation) {
        this.presentation = presentation;
    }

    public ClassBean getClassBean() {
        return classBean;
    }

    public void setClassBean(ClassBean classBean) {
        this.classBean = classBean;
    }

    public String getClassName() {
        return className;
    }

    public void setClassName(String name) {
        className = name;
    }

    public Collection getSuperCollection() {
        return superCollection;
    }

    public void setSuperCollection(Collection superCollection) {
        this.superCollection = superCollection;
    }

    public CMDBclass getCMDB() {
        return CMDB;
    }

    public void setCMDB(CMDBclass cmdb) {
        CMDB = cmdb;
    }

    public String getInherits() {
        return inherits;
    }

    public void setInherits(String inherits) {
        this.inherits = inherits;
    }

    public String getManager() {
        return manager;
    }

    public void setManager(String manager) {
        this.manager = manager;
    }

    public String getStatus() {
        return status;
    }

    public void setStatus(String status) {
        this.status = status;
    }

    public boolean isValidate() {
        return validate;
    }

    public void setValidate(boolean validate) {
        this.validate = validate;
    }

    public boolean isSuperClass() {
        return superClass;
    }

    public void setSuperClass(boolean superClass) {
        this.superClass = superClass;
    }

}
