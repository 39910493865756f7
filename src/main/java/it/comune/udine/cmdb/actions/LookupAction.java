/*
 * Reorders, toggles and searches the entries of one lookup type. Each handler is chosen by Struts
 * DispatchAction from the request's method parameter. The up and down handlers reload the lookup
 * list for the form's search type and find the entry whose description equals target. They then
 * swap its sequence number with its neighbour in the list and persist both entries. The del
 * handler flips an entry's status between active and inactive instead of removing it. Database
 * errors are wrapped in an ErrorBean stored in the session, and the request goes to the "error"
 * forward.
 */
package it.comune.udine.cmdb.actions;

import it.comune.udine.cmdb.action_forms.LookupForm;
import it.comune.udine.cmdb.collection.ErrorBean;
import it.comune.udine.cmdb.collection.LookupBean;
import it.comune.udine.cmdb.db.DBService;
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

public class LookupAction extends DispatchAction {
    /**
     * Moves target one place earlier by exchanging sequence numbers with the preceding entry in
     * the list returned by selectLookupByType.
     */
    public ActionForward up(ActionMapping mapping, ActionForm form,
                            HttpServletRequest request, HttpServletResponse response) throws Exception {

        String target = ((LookupForm) form).getTarget();
        String search = ((LookupForm) form).getSearch();

        Vector lookupBeanVector = null;
        DBService db = (DBService) servlet.getServletContext().getAttribute("db");
        CMDBlookup LOOKUP = new CMDBlookup(db);
        try {
            lookupBeanVector = LOOKUP.selectLookupByType(search);

        } catch (SQLException e) {
            request.getSession().setAttribute("error", new ErrorBean("lookup.jsp", e));
            return mapping.findForward("error");
        }

        System.out.println("trying up");




        //controllo se e' gia in cima
        boolean first = false;
        LookupBean el = null;

        // If target is already first, nothing changes and the page is shown again.
        el = (LookupBean) lookupBeanVector.firstElement();
        if (el.getDescription().equals(target))
            first = true;


        if (first) {
            System.out.println("first");
            return mapping.findForward("up");
        }


        int vpos = 0; //contiene la posizione di target nel vector
        LookupBean cb = null;
        // A linear scan by description. If target is missing, the loop ends with cb on the last
        // element and vpos still 0, which the next check catches.
        for (int i = 0; i < lookupBeanVector.size(); i++) {
            cb = (LookupBean) lookupBeanVector.elementAt(i);
            if (cb.getDescription().equals(target)) {
                vpos = i;
                break;
            }
        }
        if (!cb.getDescription().equals(target))
            return mapping.findForward("up");


        //s2 e' il numero sequenza precedente di s1 quelli da scambiare alla fine
        LookupBean t1 = (LookupBean) lookupBeanVector.elementAt(vpos);
        // vpos is at least 1 here because the first-position case returned earlier, so vpos - 1 is
        // a valid index.
        LookupBean t2 = (LookupBean) lookupBeanVector.elementAt(vpos - 1);

        try {
            // Swap example: target with sequence 30 and its predecessor with 20 end up as 20 and
            // 30. Each entry is then written by its own id.
            int s1 = t1.getSequence();
            int s2 = t2.getSequence();
            t1.setSequence(s2);
            t2.setSequence(s1);
            System.out.println("writing t1");
            LOOKUP.modifyLookup(t1.getId(), t1);
            System.out.println("writing t2");
            LOOKUP.modifyLookup(t2.getId(), t2);
        } catch (SQLException e) {
            request.getSession().setAttribute("error", new ErrorBean("lookup.jsp", e));
            return mapping.findForward("error");
        }


        ((LookupForm) form).reset(mapping, request);

        return mapping.findForward("up");

    }

    /**
     * Mirror of up: exchanges the sequence number of target with the entry after it.
     */
    public ActionForward down(ActionMapping mapping, ActionForm form,
                              HttpServletRequest request, HttpServletResponse response) throws Exception {

        String target = ((LookupForm) form).getTarget();
        String search = ((LookupForm) form).getSearch();

        Vector lookupBeanVector = null;
        DBService db = (DBService) servlet.getServletContext().getAttribute("db");
        CMDBlookup lookobj = new CMDBlookup(db);
        try {
            lookupBeanVector = lookobj.selectLookupByType(search);
        } catch (SQLException e) {
            request.getSession().setAttribute("error", new ErrorBean("lookup.jsp", e));
            return mapping.findForward("error");
        }

        System.out.println("trying down");




        //controllo se e' gia in fondo
        boolean last = false;
        LookupBean el = null;

        // If target is already last, nothing is written.
        el = (LookupBean) lookupBeanVector.lastElement();
        if (el.getDescription().equals(target))
            last = true;


        if (last) {
            System.out.println("last");
            return mapping.findForward("down");
        }


        int vpos = 0; //contiene la posizione di target nel vector
        LookupBean cb = null;
        for (int i = 0; i < lookupBeanVector.size(); i++) {
            cb = (LookupBean) lookupBeanVector.elementAt(i);
            if (cb.getDescription().equals(target)) {
                vpos = i;
                break;
            }
        }
        if (!cb.getDescription().equals(target))
            return mapping.findForward("down");


        LookupBean t1 = (LookupBean) lookupBeanVector.elementAt(vpos);
        // vpos + 1 is in range because the last-position case returned earlier.
        LookupBean t2 = (LookupBean) lookupBeanVector.elementAt(vpos + 1);

        try {
            int s1 = t1.getSequence();
            int s2 = t2.getSequence();
            t1.setSequence(s2);
            t2.setSequence(s1);
            System.out.println("writing t1");
            lookobj.modifyLookup(t1.getId(), t1);
            System.out.println("writing t2");
            lookobj.modifyLookup(t2.getId(), t2);
        } catch (SQLException e) {
            request.getSession().setAttribute("error", new ErrorBean("lookup.jsp", e));
            return mapping.findForward("error");
        }

        ((LookupForm) form).reset(mapping, request);

        return mapping.findForward("down");

    }

    /**
     * Looks up an entry by sequence number, not description, then toggles its status.
     */
    public ActionForward del(ActionMapping mapping, ActionForm form,
                             HttpServletRequest request, HttpServletResponse response)
            throws Exception {
        System.out.println("**LOOKUPACTION-del**");
        String tabname = ((LookupForm) form).getName();
        String search = ((LookupForm) form).getSearch();

        Vector lookupBeanVector = null;
        DBService db = (DBService) servlet.getServletContext().getAttribute("db");
        CMDBlookup LOOKUP = new CMDBlookup(db);
        try {
            lookupBeanVector = LOOKUP.selectLookupByType(search);
        } catch (SQLException e) {
            request.getSession().setAttribute("error", new ErrorBean("lookup.jsp", e));
            return mapping.findForward("error");
        }


        String ind = ((LookupForm) form).getIndex();
        // The index field must be a decimal integer. Otherwise parseInt throws before any change
        // is made.
        int index = Integer.parseInt(ind);

        LookupBean cb = null;
        Enumeration en = lookupBeanVector.elements();
        while (en.hasMoreElements()) {
            cb = (LookupBean) en.nextElement();

            if (cb.getSequence() == index)
                break;
        }
        // cb is null only when the list is empty. A mismatched sequence means no entry had that
        // number. In both cases nothing is written.
        if (cb == null || cb.getSequence() != index)
            return mapping.findForward("del");

        System.out.println("trying deletion");
        try {
            // Only "A" becomes "N". Every other status, including "N", becomes "A", so calling del
            // twice restores an active entry.
            if (cb.getStatus().equals("A"))
                cb.setStatus("N");
            else
                cb.setStatus("A");

            LOOKUP.modifyLookup(cb.getId(), cb);

        } catch (SQLException e) {
            request.getSession().setAttribute("error", new ErrorBean("lookup.jsp", e));
            return mapping.findForward("error");
        }


        // The table name is set on both the session and the request so the next page can read it
        // from either scope.
        request.getSession().setAttribute("class", tabname);
        request.setAttribute("class", tabname);

        ((LookupForm) form).reset(mapping, request);

        return mapping.findForward("del");

    }
    /**
     * Performs no query. It logs the search string, clears the form and forwards to "search".
     */
    public ActionForward search(ActionMapping mapping, ActionForm form,
                                HttpServletRequest request, HttpServletResponse response)
            throws Exception{


        String search = ((LookupForm) form).getSearch();

        System.out.println("Stringa search ="+search);

        ((LookupForm) form).reset(mapping, request);

        return mapping.findForward("search");
    }


}
