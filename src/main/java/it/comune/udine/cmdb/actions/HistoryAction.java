/*
 * Serves the notes page of a card. modify writes the form's notes for the card identified by class
 * name and row id through CMDBclass.setCardNotes, tagged with the session user's name, and then
 * resets the form. nofilter removes the form's class entry from the session's filter Hashtable. A
 * failed save stores an ErrorBean for note.jsp in the session and returns the error forward.
 */
package it.comune.udine.cmdb.actions;

import it.comune.udine.cmdb.action_forms.NoteForm;
import it.comune.udine.cmdb.collection.ErrorBean;
import it.comune.udine.cmdb.db.DBService;
import it.comune.udine.cmdb.elements.CMDBclass;
import it.comune.udine.cmdb.utils.SecurityDescriptor;

import java.sql.SQLException;
import java.util.Hashtable;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import org.apache.struts.action.ActionForm;
import org.apache.struts.action.ActionForward;
import org.apache.struts.action.ActionMapping;
import org.apache.struts.actions.DispatchAction;

public class HistoryAction extends DispatchAction{

	// "conferma" della pagina delle note: salva le note della scheda mostrata
	public ActionForward modify(ActionMapping mapping,
			ActionForm form,
			HttpServletRequest request,
			HttpServletResponse response)
			throws Exception {
		System.out.println("**NOTE MODIFY**");
		NoteForm noteForm = (NoteForm) form;
		DBService db = (DBService) servlet.getServletContext().getAttribute("db");
		// A user must be present in the session: without one, getUserName below throws
		// NullPointerException before anything is saved.
		SecurityDescriptor user = (SecurityDescriptor) request.getSession().getAttribute("user");
		try {
			new CMDBclass(db).setCardNotes(noteForm.getName(), noteForm.getRowId(), noteForm.getNotes(), user.getUserName());
		} catch (SQLException e) {
			request.getSession().setAttribute("error", new ErrorBean("note.jsp", e));
			return mapping.findForward("error");
		}
		// Reset runs only after the save succeeded; the error path leaves the form as posted.
		noteForm.reset(mapping, request);
		return mapping.findForward("modify");
	}

	// "annulla filtro" della pagina delle note: toglie il filtro della classe
	public ActionForward nofilter(ActionMapping mapping,
			ActionForm form,
			HttpServletRequest request,
			HttpServletResponse response)
			throws Exception {
		System.out.println("**NOTE NOFILTER**");
		// The session filter table is keyed by the form's name. A missing table is tolerated, and
		// only this class's entry is removed.
		Hashtable filter = (Hashtable) request.getSession().getAttribute("filter");
		if (filter != null)
			filter.remove(((NoteForm) form).getName());
		((NoteForm) form).reset(mapping, request);
		return mapping.findForward("nofilter");
	}
}
