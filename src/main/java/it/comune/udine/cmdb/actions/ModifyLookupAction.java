/*
 * Saves the edits to one lookup entry. modify reads the edited fields from ModifyLookupForm and
 * builds a LookupBean keyed by the id of the entry the form loaded, then passes it to
 * CMDBlookup.modifyLookup. On success it leaves "close" and the entry's type as "search" in the
 * session and forwards to "modify". On SQLException it stores an ErrorBean pointing back to
 * modifylookup.jsp and forwards to "error".
 */
package it.comune.udine.cmdb.actions;

import it.comune.udine.cmdb.action_forms.ModifyLookupForm;
import it.comune.udine.cmdb.collection.ErrorBean;
import it.comune.udine.cmdb.collection.LookupBean;
import it.comune.udine.cmdb.db.DBService;
import it.comune.udine.cmdb.elements.CMDBlookup;

import java.sql.SQLException;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import org.apache.struts.action.ActionForm;
import org.apache.struts.action.ActionForward;
import org.apache.struts.action.ActionMapping;
import org.apache.struts.actions.DispatchAction;

public class ModifyLookupAction extends DispatchAction {
    public ActionForward modify(ActionMapping mapping, ActionForm form,
                                HttpServletRequest request, HttpServletResponse response) throws Exception {
        String ftype = ((ModifyLookupForm) form).getFtype();
        String fsequence = ((ModifyLookupForm) form).getFsequence();
        // parseInt throws NumberFormatException for an empty or non-numeric sequence before
        // anything is written, and that exception is not caught here.
        int number = Integer.parseInt(fsequence);
        String fdescription = ((ModifyLookupForm) form).getFdescription();
        // def is true only for the exact value "on"; null or any other value gives false.
        boolean def = "on".equals(((ModifyLookupForm) form).getFdefault());
        String fstatus = ((ModifyLookupForm) form).getFstatus();
        int objid = ((ModifyLookupForm) form).getLookupBean().getId(); //voce caricata da reset

        LookupBean cb = new LookupBean(objid, ftype, number, fdescription, def, fstatus);

        DBService db = (DBService) servlet.getServletContext().getAttribute("db");
        CMDBlookup LOOKUP = new CMDBlookup(db);
        try {
            LOOKUP.modifyLookup(objid, cb);
        } catch (SQLException e) {
            request.getSession().setAttribute("error", new ErrorBean("modifylookup.jsp", e));
            return mapping.findForward("error");
        }

        request.getSession().setAttribute("close", "ok");
        // LookupForm's reset uses this "search" once, clearing it, so the lookup page reopens on
        // this type.
        request.getSession().setAttribute("search", ftype);

        return mapping.findForward("modify");
    }
}
