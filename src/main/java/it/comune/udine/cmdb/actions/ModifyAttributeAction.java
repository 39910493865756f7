/*
 * Edits class attributes. Struts DispatchAction selects the handler from the request's method
 * parameter. In write mode, modify builds an AttributeBean from the form and calls
 * CMDBclass.modifyAttribute; otherwise it only rewrites the DESCR and BASEDSP entries inside the
 * attribute's stored comment. delete removes an attribute through the form's own CMDBclass.
 * addType, addDefault and loadDefaultLookup share one routine: for a lookup attribute they preload
 * the form's default with the first entry of the chosen lookup type, or the entry flagged as
 * default if there is one. Success and failure are signalled through the session attributes
 * "close", "error" and "class".
 */
package it.comune.udine.cmdb.actions;

import it.comune.udine.cmdb.action_forms.AttributeForm;
import it.comune.udine.cmdb.action_forms.ModifyAttributeForm;
import it.comune.udine.cmdb.collection.AttributeBean;
import it.comune.udine.cmdb.collection.ErrorBean;
import it.comune.udine.cmdb.collection.LookupBean;
import it.comune.udine.cmdb.db.DBService;
import it.comune.udine.cmdb.elements.CMDBclass;
import it.comune.udine.cmdb.elements.CMDBlookup;

import java.sql.SQLException;
import java.util.Enumeration;
import java.util.Vector;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import org.apache.struts.action.ActionForm;
import org.apache.struts.action.ActionForward;
import org.apache.struts.action.ActionMapping;
import org.apache.struts.actions.DispatchAction;

public class ModifyAttributeAction extends DispatchAction {
    /**
     * Saves an attribute edit. aMode decides between a full redefinition and a comment-only update
     * of the description and base-display flag.
     */
    public ActionForward modify(ActionMapping mapping, ActionForm form,
                                HttpServletRequest request, HttpServletResponse response) throws Exception {

        AttributeBean bean = new AttributeBean();

        String tabname = ((ModifyAttributeForm) form).getClassName();
        String mode = ((ModifyAttributeForm) form).getAMode();

        boolean ok = false;
        ErrorBean err = null;

        DBService db = (DBService) servlet.getServletContext().getAttribute("db");
        CMDBclass CMDB = new CMDBclass(db);

        // A null mode also selects the comment-only branch.
        if (mode != null && mode.equals("write")) {
            String newname = ((ModifyAttributeForm) form).getAName();
            String oldname = ((ModifyAttributeForm) form).getName();
            bean.setName(oldname);
            bean.setIndex(((ModifyAttributeForm) form).getAIndex());
            String description = ((ModifyAttributeForm) form).getADescription();
            bean.setDescription(description);
            String type = ((ModifyAttributeForm) form).getAType();

            String SQLtype = "";
            String extraInput = "";
            String lookup = "";

            // For numeric, the user may type a dot as separator. For example, "10.2" becomes
            // "10,2" and the SQL type "numeric(10,2)".
            if (type.equals("numeric")) {
                extraInput = ((ModifyAttributeForm) form).getExtraInput();

                extraInput = extraInput.replace('.', ',');
                SQLtype = type + "(" + extraInput + ")";
                bean.setSQLType(SQLtype);
            } else if (type.equals("varchar")) {
                extraInput = ((ModifyAttributeForm) form).getExtraInput();
                // varchar takes its length as is, so "50" yields "varchar(50)".
                SQLtype = type + "(" + extraInput + ")";
                bean.setSQLType(SQLtype);
            } else if (type.equals("lookup")) {
                lookup = ((ModifyAttributeForm) form).getALookup();
                // Lookup attributes are stored as int4 columns, and the lookup type name is kept
                // on the bean.
                bean.setSQLType("int4");
                bean.setLookup(lookup);

            } else {
                // Any other type name is passed through unchanged as the SQL type.
                SQLtype = type;
                bean.setSQLType(SQLtype);
            }
            String mandatory = "";
            mandatory = ((ModifyAttributeForm) form).getAMandatory();
            bean.setMandatory(mandatory);
            String defaultValue = null;
            // A default value is set only for mandatory attributes. For lookups the default is the
            // selected entry's id, not its description.
            if (mandatory.equals("Y")) {

                defaultValue = ((ModifyAttributeForm) form).getADefault();
                if (!type.equals("lookup")) {

                    bean.setDefaultValue(defaultValue);

                } else {
                    int adl = ((ModifyAttributeForm) form).getADefaultLookup();


                    // The id is stored as text. For example, 7 becomes "7".
                    bean.setDefaultValue(adl + "");

                }

            }
            String basedsp = ((ModifyAttributeForm) form).getBaseDSP();

            String base = "";
            // An HTML checkbox sends "on" when ticked and nothing when not, so null and any other
            // value both mean false.
            if (basedsp != null && basedsp.equals("on"))
                base = "true";
            else
                base = "false";

            bean.setBaseDSP(base);


            String status = ((ModifyAttributeForm) form).getAStatus();
            bean.setStatus(status);


            try {
                // The bean carries the old name, and newname is passed separately, so the
                // attribute can be renamed and redefined in one call.
                ok = CMDB.modifyAttribute(tabname, newname, bean);
            } catch (SQLException e) {

                ok = false;
                err = new ErrorBean("modifyattribute.jsp", e);
            }
        } else {
            // Comment-only mode keeps everything encoded in the existing comment apart from the
            // two keys rewritten below.
            String comment = ((ModifyAttributeForm) form).getAComment();

            String aName = ((ModifyAttributeForm) form).getName();
            String description = ((ModifyAttributeForm) form).getADescription();
            String basedsp = ((ModifyAttributeForm) form).getBaseDSP();

            if (basedsp != null && basedsp.equals("on"))
                basedsp = "true";
            else
                basedsp = "false";

            System.out.println(comment);

            String st = "";

            //cerco la descrizione del campo DELL'ATTRIBUTO
            if (comment.indexOf("DESCR:") != -1) {
                st = comment.substring(comment.indexOf("DESCR:"));
                if (st.indexOf("|") != -1)
                    st = st.substring(0, st.indexOf("|"));
                // String.replace changes every occurrence of st in the comment, not only the first
                // one.
                comment = comment.replace(st, "DESCR: " + description);
            } else
                comment += ("|DESCR: " + description);

            // Same procedure as DESCR, applied to the base-display flag normalised above to "true"
            // or "false".
            if (comment.indexOf("BASEDSP:") != -1) {
                st = comment.substring(comment.indexOf("BASEDSP:"));
                if (st.indexOf("|") != -1)
                    st = st.substring(0, st.indexOf("|"));
                comment = comment.replace(st, "BASEDSP: " + basedsp);
            } else
                comment += ("|BASEDSP: " + basedsp);

            try {
                // The result flag of the database call decides between the "modify" and "error"
                // forwards below.
                ok = CMDB.modifyAttributeComment(tabname, aName, comment);
            } catch (SQLException e) {
                ok = false;

                err = new ErrorBean("modifyattribute.jsp", e);
            }
        }

        System.out.println("ok=" + ok);
        if (ok) {
            System.out.println("Tabella modificata");
            // "close" = "ok" in the session tells the next page that the save worked.
            request.getSession().setAttribute("close", "ok");

            return mapping.findForward("modify");
        } else {
            System.out.println("Tabella non modificata " + tabname);

            // err is filled only when a SQLException was caught.
            request.getSession().setAttribute("error", err);
            return mapping.findForward("error");
        }
    }

    /**
     * Elimina l'attributo target della classe, poi ricarica l'elenco
     */
    public ActionForward delete(ActionMapping mapping, ActionForm form,
                                HttpServletRequest request, HttpServletResponse response) throws Exception {
        // Uses the CMDBclass carried by the AttributeForm instead of building one from the
        // context.
        AttributeForm f = (AttributeForm) form;
        try {
            f.getCMDB().deleteAttribute(f.getClassName(), f.getTarget());
        } catch (SQLException e) {
            request.getSession().setAttribute("error", new ErrorBean("attribute.jsp", e));
            return mapping.findForward("error");
        }
        // The form is reset after the delete so the next request starts without a stale target.
        f.reset(mapping, request);
        return mapping.findForward("delete");
    }

    /**
     * Fills the form's default fields when the attribute type is set to lookup. Other types leave
     * the form as it is.
     */
    public ActionForward addType(ActionMapping mapping, ActionForm form,
                                 HttpServletRequest request, HttpServletResponse response) throws Exception {

        String classname = ((ModifyAttributeForm) form).getClassName();
        String type = ((ModifyAttributeForm) form).getAType();

        System.out.println("**MODIFYATTRIBUTEFORM ADDTYPE**");

        DBService db = (DBService) servlet.getServletContext().getAttribute("db");
        CMDBlookup LOOKUP = new CMDBlookup(db);

        if (type.equals("lookup")) {
            String lookup = ((ModifyAttributeForm) form).getALookup();

            LookupBean lb = null;
            Vector lookupVector = null;
            // With no lookup chosen no query runs, and lookupVector stays null.
            if (lookup != null)
                try {
                    lookupVector = LOOKUP.selectLookupByType(lookup);
                } catch (SQLException e) {
                    e.printStackTrace();
                }

            if (lookupVector != null && lookupVector.size() > 0) {

                // The first entry serves as the fallback default. For example, with entries Low,
                // High(default), Low stays only if no entry is flagged.
                lb = (LookupBean) lookupVector.elementAt(0);
                ((ModifyAttributeForm) form).setADefault(lb.getDescription());
                ((ModifyAttributeForm) form).setADefaultLookup(lb.getId());


                Enumeration en = lookupVector.elements();
                while (en.hasMoreElements()) {
                    lb = (LookupBean) en.nextElement();
                    // The first flagged entry overrides the fallback, and the loop stops so later
                    // flags are ignored.
                    if (lb.isDefaultValue()) {
                        ((ModifyAttributeForm) form).setADefault(lb.getDescription());
                        ((ModifyAttributeForm) form).setADefaultLookup(lb.getId());
                        break;
                    }

                }


            }
        }

        // The class name goes into the session so the page it forwards to can read it.
        request.getSession().setAttribute("class", classname);

        return mapping.findForward("addType");


    }

    /**
     * Runs the same default-lookup preload as addType but forwards to "addDefault".
     */
    public ActionForward addDefault(ActionMapping mapping, ActionForm form,
                                    HttpServletRequest request, HttpServletResponse response) throws Exception {

        String classname = ((ModifyAttributeForm) form).getClassName();
        String type = ((ModifyAttributeForm) form).getAType();

        System.out.println("**MODIFYATTRIBUTEFORM ADDDEFAULT**");

        DBService db = (DBService) servlet.getServletContext().getAttribute("db");
        CMDBlookup LOOKUP = new CMDBlookup(db);

        if (type.equals("lookup")) {
            String lookup = ((ModifyAttributeForm) form).getALookup();
            LookupBean lb = null;
            Vector lookupVector = null;

            if (lookup != null)
                try {
                    lookupVector = LOOKUP.selectLookupByType(lookup);
                } catch (SQLException e) {
                    e.printStackTrace();
                }

            if (lookupVector != null && lookupVector.size() > 0) {

                lb = (LookupBean) lookupVector.elementAt(0);
                ((ModifyAttributeForm) form).setADefault(lb.getDescription());
                ((ModifyAttributeForm) form).setADefaultLookup(lb.getId());


                Enumeration en = lookupVector.elements();
                while (en.hasMoreElements()) {
                    lb = (LookupBean) en.nextElement();
                    if (lb.isDefaultValue()) {
                        ((ModifyAttributeForm) form).setADefault(lb.getDescription());
                        ((ModifyAttributeForm) form).setADefaultLookup(lb.getId());
                        break;
                    }

                }


            }
        }

        request.getSession().setAttribute("class", classname);

        return mapping.findForward("addDefault");


    }

    /**
     * The same preload again, also forwarding to "addDefault".
     */
    public ActionForward loadDefaultLookup(ActionMapping mapping, ActionForm form,
                                           HttpServletRequest request, HttpServletResponse response) throws Exception {

        String classname = ((ModifyAttributeForm) form).getClassName();
        String type = ((ModifyAttributeForm) form).getAType();

        System.out.println("**MODIFYATTRIBUTEFORM LOADDEFAULTLOOKUP**");

        DBService db = (DBService) servlet.getServletContext().getAttribute("db");
        CMDBlookup LOOKUP = new CMDBlookup(db);

        if (type.equals("lookup")) {
            String lookup = ((ModifyAttributeForm) form).getALookup();
            LookupBean lb = null;
            Vector lookupVector = null;

            if (lookup != null)
                try {
                    lookupVector = LOOKUP.selectLookupByType(lookup);
                } catch (SQLException e) {
                    e.printStackTrace();
                }

            if (lookupVector != null && lookupVector.size() > 0) {

                lb = (LookupBean) lookupVector.elementAt(0);
                ((ModifyAttributeForm) form).setADefault(lb.getDescription());
                ((ModifyAttributeForm) form).setADefaultLookup(lb.getId());


                Enumeration en = lookupVector.elements();
                while (en.hasMoreElements()) {
                    lb = (LookupBean) en.nextElement();
                    if (lb.isDefaultValue()) {
                        ((ModifyAttributeForm) form).setADefault(lb.getDescription());
                        ((ModifyAttributeForm) form).setADefaultLookup(lb.getId());
                        break;
                    }

                }


            }
        }

        request.getSession().setAttribute("class", classname);

        return mapping.findForward("addDefault");


    }

}
