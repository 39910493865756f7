/*
 * Struts action that adds a value to a lookup type: it copies type, sequence, description, default
 * flag and status into a LookupBean, saves it with CMDBlookup, then sets session "close" and
 * "search".
 */
package it.comune.udine.cmdb.actions;

import it.comune.udine.cmdb.action_forms.CreateLookupForm;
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

/**
 * Applicazione CMDB.
 * Crea tipo di lookup.
 * @see it.comune.udine.cmdb.collection.LookupBean
 */
public class CreateLookupAction extends DispatchAction {

	/**
	 * Crea il lookup
	 */
	public ActionForward create(ActionMapping mapping, ActionForm form, 
			HttpServletRequest request, HttpServletResponse response) throws Exception {
		
		String ftype = ((CreateLookupForm)form).getFtype();
		String fsequence = ((CreateLookupForm)form).getFsequence();
		// fsequence must parse as an int; a non-numeric value throws NumberFormatException out of
		// the action.
		int number = Integer.parseInt(fsequence);
		String fdescription = ((CreateLookupForm)form).getFdescription();
		// The default flag is read from the request, not the form, and is true only for the
		// checkbox value "on".
		String fdefault = request.getParameter("fdefault");
		boolean def;
		if(fdefault != null && fdefault.equals("on"))
			def = true;
		else
			def = false;
		String fstatus = ((CreateLookupForm)form).getFstatus();
		LookupBean cb = new LookupBean();
		cb.setType(ftype);
		cb.setSequence(number);
		cb.setDescription(fdescription);
		cb.setDefaultValue(def);
		cb.setStatus(fstatus);
		DBService db = (DBService)servlet.getServletContext().getAttribute("db");
		CMDBlookup LOOKUP = new CMDBlookup(db);
		try {
			// Only an SQLException leads to the error page; the result of createLookup is not
			// checked.
			LOOKUP.createLookup(cb);
		} catch (SQLException e) {
			request.getSession().setAttribute("error", new ErrorBean("createlookup.jsp", e));
			return mapping.findForward("error");
		}
		request.getSession().setAttribute("close", "ok");
		// search is set to the lookup type that was just extended.
		request.getSession().setAttribute("search",ftype);
		return mapping.findForward("create");
	}
}
