/*
 * Handles the domain list page. del looks up the target domain and asks CMDBmap.isEmpty about it.
 * An empty domain is deleted; otherwise its status is toggled between active and noactive. The
 * domains of the form's class are then reloaded into the form. filter stores the superClassDomain
 * checkbox state in the session, while up and down only return the success forward.
 */
package it.comune.udine.cmdb.actions;

import it.comune.udine.cmdb.action_forms.DomainForm;
import it.comune.udine.cmdb.collection.DomainBean;
import it.comune.udine.cmdb.collection.ErrorBean;
import it.comune.udine.cmdb.db.DBService;
import it.comune.udine.cmdb.elements.CMDBmap;

import java.sql.SQLException;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import org.apache.struts.action.ActionForm;
import org.apache.struts.action.ActionForward;
import org.apache.struts.action.ActionMapping;
import org.apache.struts.actions.DispatchAction;

public class DomainAction extends DispatchAction{
	
	public ActionForward up(ActionMapping mapping,
			ActionForm form,
			HttpServletRequest request,
			HttpServletResponse response)
			throws Exception {
	
		return	mapping.findForward("success");
	}
	
	public ActionForward down(ActionMapping mapping,
			ActionForm form,
			HttpServletRequest request,
			HttpServletResponse response)
			throws Exception {
	
		return	mapping.findForward("success");
	}
	
	public ActionForward del(ActionMapping mapping,
			ActionForm form,
			HttpServletRequest request,
			HttpServletResponse response)
			throws Exception {
	
		String target = ((DomainForm)form).getTarget();
		String classname = ((DomainForm)form).getName();
		
		DBService db = (DBService) servlet.getServletContext().getAttribute("db");
	  CMDBmap MAP = new CMDBmap(db);
	  // err holds the latest SQLException from the steps below. The check after the delete or
	  // toggle uses it to choose between the del and error forwards.
	  ErrorBean err = null;
	  DomainBean bean = null;
			try{
				bean =  MAP.selectDomainByName(target);
			}catch(SQLException e){
			  err = new ErrorBean("domain.jsp", e);
			}
	  
	  // If isEmpty throws, empty stays false and err is set, so the domain is neither deleted nor
	  // toggled.
	  boolean empty = false;
			try{
				empty = MAP.isEmpty(target);
			}catch(SQLException e){
			  err = new ErrorBean("domain.jsp", e);
			}

	  System.out.println("trying deletion");

	  if(empty){
	  	try{
				MAP.deleteDomain(target);
			}catch(SQLException e){
			  err = new ErrorBean("domain.jsp", e);
			}
	  }
	  else if(err==null){
	  	try{
	  		// Only two values come out of the toggle: active becomes noactive, and any other
	  		// status, noactive included, becomes active.
	  		if(bean.getStatus().equals("active"))
	  			bean.setStatus("noactive");
	  		else
	  			bean.setStatus("active");
				MAP.modifyDomain(target, bean);
			}catch(SQLException e){
			  err = new ErrorBean("domain.jsp", e);
			}
	  }
	  
	  // An SQLException while reloading the list sets err, but the del forward is still returned,
	  // because this check has already been passed.
	  if(err==null){
		  //ricarico list of domain
	  	try{
				((DomainForm)form).setDomainBeanVector(MAP.selectDomainByClass(classname));
			}catch(SQLException e){
			  err = new ErrorBean("domain.jsp", e);
			}
		  ((DomainForm)form).reset(mapping, request);
	  
		  return	mapping.findForward("del");
	  }
	  
	  request.getSession().setAttribute("error", err);
	  return	mapping.findForward("error");
	}
	
	public ActionForward filter(ActionMapping mapping,
			ActionForm form,
			HttpServletRequest request,
			HttpServletResponse response)
			throws Exception{
		
		String superClassFilter = "";
		if(request.getParameter("superClassDomain")!=null)
			superClassFilter = request.getParameter("superClassDomain");
	
	  // Only the exact value "on", which a checked HTML checkbox sends by default, turns the
	  // filter on. A missing parameter defaults to an empty string and clears it.
	  if(superClassFilter.equals("on"))
	  	request.getSession().setAttribute("superClassDomain","on");
	  else
	  	request.getSession().setAttribute("superClassDomain","");
	  
	  ((DomainForm)form).reset(mapping, request);
	  
	  return	mapping.findForward("filter");
	}
}
