/*
 * Struts dispatch action that creates or edits a domain between a start class and an end class
 * through CMDBmap, building a DomainBean from the form in both cases. Cardinality is stored as the
 * two form parts joined by a colon. Success sets session "close" to "ok".
 */
package it.comune.udine.cmdb.actions;

import it.comune.udine.cmdb.action_forms.CreateDomainForm;
import it.comune.udine.cmdb.action_forms.ModifyDomainForm;
import it.comune.udine.cmdb.collection.DomainBean;
import it.comune.udine.cmdb.db.DBService;
import it.comune.udine.cmdb.elements.CMDBmap;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import org.apache.struts.action.ActionForm;
import org.apache.struts.action.ActionForward;
import org.apache.struts.action.ActionMapping;
import org.apache.struts.actions.DispatchAction;

/**
 * Applicazione CMDB.
 * Crea dominio.
 * @see it.comune.udine.cmdb.collection.DomainBean
 */
public class CreateDomainAction extends DispatchAction {

	/**
	 * Crea il dominio
	 */
	public ActionForward create(ActionMapping mapping, ActionForm form, 
			HttpServletRequest request, HttpServletResponse response) throws Exception {
		
		String name = ((CreateDomainForm)form).getName();
		String directDescription = ((CreateDomainForm)form).getDirectDescription();
		String inverseDescription = ((CreateDomainForm)form).getInverseDescription();
		String startClass = ((CreateDomainForm)form).getStartClass();
		String endClass = ((CreateDomainForm)form).getEndClass();
		// Example: card1 "1" and card2 "N" give cardinality "1:N".
		String cardin = ((CreateDomainForm)form).getCard1()+":";
		cardin = cardin+((CreateDomainForm)form).getCard2();
		String status = ((CreateDomainForm)form).getStatus();
		DomainBean bean = new DomainBean();
		bean.setName(name);
		bean.setDirectDescription(directDescription);
		bean.setInverseDescription(inverseDescription);
		bean.setStartClass(startClass);
		bean.setEndClass(endClass);
		bean.setCardinality(cardin);
		bean.setStatus(status);
		
		DBService db = (DBService)servlet.getServletContext().getAttribute("db");
		CMDBmap MAP = new CMDBmap(db);
		// A false result forwards to error without putting an ErrorBean in the session, and any
		// exception propagates out of the action.
		boolean ok = MAP.createDomain(bean);

		if(ok) {
			System.out.println("Dominio creato "+name);
			request.getSession().setAttribute("close", "ok");
			return mapping.findForward("create");
		}
		else {
			System.out.println("Dominio non creato");
			return mapping.findForward("error");
		}	
	}

	/**
	 * Modifica il dominio (domain e' il nome attuale, name il nuovo)
	 */
	public ActionForward modify(ActionMapping mapping, ActionForm form, 
			HttpServletRequest request, HttpServletResponse response) throws Exception {
		ModifyDomainForm f = (ModifyDomainForm)form;
		DomainBean bean = new DomainBean();
		// The bean carries the current name from getDomain, while getName supplies the new name
		// passed separately to modifyDomain, e.g. renaming "a" to "b".
		bean.setName(f.getDomain());
		bean.setDirectDescription(f.getDirectDescription());
		bean.setInverseDescription(f.getInverseDescription());
		bean.setStartClass(f.getStartClass());
		bean.setEndClass(f.getEndClass());
		bean.setCardinality(f.getCard1()+":"+f.getCard2());
		bean.setStatus(f.getStatus());
		// The result of modifyDomain is ignored, so close is set to ok unless the call throws.
		new CMDBmap((DBService)servlet.getServletContext().getAttribute("db")).modifyDomain(f.getName(), bean);
		request.getSession().setAttribute("close", "ok");
		return mapping.findForward("modify");
	}
}
