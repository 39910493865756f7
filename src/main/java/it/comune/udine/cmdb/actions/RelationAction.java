/*
 * Handles three dispatched operations on a card's relations through CMDBmap. delete removes the
 * relation between the form's card and the target card, then reloads the form. gotopage forwards
 * to relation.jsp for the target card. modify replaces the related card by deleting the old
 * relation and creating the new one in the same direction. A SQLException is stored in the session
 * as an ErrorBean for relation.jsp and leads to the "error" forward.
 */
package it.comune.udine.cmdb.actions;

import it.comune.udine.cmdb.action_forms.RelationForm;
import it.comune.udine.cmdb.collection.ErrorBean;
import it.comune.udine.cmdb.db.DBService;
import it.comune.udine.cmdb.elements.CMDBmap;
import it.comune.udine.cmdb.utils.SecurityDescriptor;

import java.net.URLEncoder;
import java.sql.SQLException;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import org.apache.struts.action.ActionForm;
import org.apache.struts.action.ActionForward;
import org.apache.struts.action.ActionMapping;
import org.apache.struts.action.DynaActionForm;
import org.apache.struts.actions.DispatchAction;

/**
 * Relazioni di una scheda: cancella (relation.jsp), vai alla scheda collegata (relation.jsp),
 * cambia la scheda collegata (modifyrelation.jsp).
 */
public class RelationAction extends DispatchAction {

	public ActionForward delete(ActionMapping mapping, ActionForm form,
			HttpServletRequest request, HttpServletResponse response) throws Exception {
		System.out.println("**DELETE RELATION**");
		RelationForm myform = (RelationForm) form;
		CMDBmap MAP = new CMDBmap((DBService) servlet.getServletContext().getAttribute("db"));
		// The target ids arrive as strings; a non-numeric value throws NumberFormatException
		// before any delete is attempted.
		int domainId = Integer.parseInt(myform.getTargetDomainId());
		int class2id = Integer.parseInt(myform.getTargetClassId());
		int obj2id = Integer.parseInt(myform.getTargetObjId());
		try {
			// When direct is "true" the form's card is the first side of the relation and the
			// target the second; otherwise the order is swapped, so the call names the stored pair
			// in the same order either way.
			if ("true".equals(myform.getDirect()))
				MAP.deleteRelation(domainId, myform.getClassId(), myform.getRowId(), class2id, obj2id);
			else
				MAP.deleteRelation(domainId, class2id, obj2id, myform.getClassId(), myform.getRowId());
		} catch (SQLException e) {
			request.getSession().setAttribute("error", new ErrorBean("relation.jsp", e));
			return mapping.findForward("error");
		}
		// the form was loaded before the delete: load it again
		myform.reset(mapping, request);
		return mapping.findForward("delete");
	}

	public ActionForward gotopage(ActionMapping mapping, ActionForm form,
			HttpServletRequest request, HttpServletResponse response) throws Exception {
		System.out.println("**GOTOPAGE**");
		RelationForm myform = (RelationForm) form;
		// relation.jsp creates and loads a new form for the related card
		request.removeAttribute(mapping.getAttribute());
		// The class name is URL-encoded as UTF-8 so spaces or "&" in it do not break the query
		// string; objid is appended as it is.
		return new ActionForward("/relation.jsp?class=" + URLEncoder.encode(myform.getTargetClass(), "UTF-8")
				+ "&objid=" + myform.getTargetObjId());
	}

	/**
	 * Sostituisce la scheda collegata (oldclass2id, oldobj2id) con quella scelta (class2id, obj2id):
	 * la vecchia relazione resta cancellata nello storico.
	 */
	public ActionForward modify(ActionMapping mapping, ActionForm form,
			HttpServletRequest request, HttpServletResponse response) throws Exception {
		System.out.println("**MODIFY RELATION**");
		DynaActionForm f = (DynaActionForm) form;
		String domain = (String) f.get("domain");
		int domainId = ((Integer) f.get("domainid")).intValue();
		int class1id = ((Integer) f.get("class1id")).intValue();
		int obj1id = ((Integer) f.get("obj1id")).intValue();
		int oldclass2id = ((Integer) f.get("oldclass2id")).intValue();
		int oldobj2id = ((Integer) f.get("oldobj2id")).intValue();
		int class2id = ((Integer) f.get("class2id")).intValue();
		int obj2id = ((Integer) f.get("obj2id")).intValue();
		// us stays null when no user is in the session, and is passed as it is to createRelation.
		String us = null;
		if (request.getSession().getAttribute("user") != null)
			us = ((SecurityDescriptor) request.getSession().getAttribute("user")).getUserName();
		CMDBmap MAP = new CMDBmap((DBService) servlet.getServletContext().getAttribute("db"));
		// domain is the table name "Map_<nome>"
		String name = domain.substring("Map_".length());
		try {
			// If the chosen card is the same as the old one, nothing is written, but "close" is
			// still set and the "modify" forward is taken.
			if (class2id != oldclass2id || obj2id != oldobj2id) {
				if ("true".equals(f.get("direct"))) {
					// The delete runs before the create, and both keep the original direction: the
					// form's card stays first when direct and second otherwise.
					MAP.deleteRelation(domainId, class1id, obj1id, oldclass2id, oldobj2id);
					MAP.createRelation(name, domainId, class1id, obj1id, class2id, obj2id, us);
				} else {
					MAP.deleteRelation(domainId, oldclass2id, oldobj2id, class1id, obj1id);
					MAP.createRelation(name, domainId, class2id, obj2id, class1id, obj1id, us);
				}
			}
		} catch (SQLException e) {
			request.getSession().setAttribute("error", new ErrorBean("relation.jsp", e));
			return mapping.findForward("error");
		}
		request.getSession().setAttribute("close", "ok");
		return mapping.findForward("modify");
	}
}
