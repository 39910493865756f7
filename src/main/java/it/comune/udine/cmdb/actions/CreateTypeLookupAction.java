/*
 * create turns the request's description and status into a new lookup type. The description
 * becomes the LookupBean type, with sequence 1 and an empty description, and
 * CMDBlookup.createLookup stores it through the context's DBService. An SQLException stores an
 * ErrorBean for createtypelookup.jsp and returns the error forward. Success sets close=ok in the
 * session and returns the create forward.
 */
package it.comune.udine.cmdb.actions;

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

public class CreateTypeLookupAction extends DispatchAction{
	
	public ActionForward create(ActionMapping mapping,
		ActionForm form,
		HttpServletRequest request,
		HttpServletResponse response)
		throws Exception {
		
		String description = request.getParameter("description");
		String status = request.getParameter("status");
		
		LookupBean cb = new LookupBean();
		// The request field called description fills the bean's type, not its description; the
		// bean's own description is set to an empty string two lines below.
		cb.setType(description);
		cb.setSequence(1);
		cb.setDescription("");
		cb.setStatus(status);

		DBService db = (DBService) servlet.getServletContext().getAttribute("db");
		
	  CMDBlookup LOOKUP = new CMDBlookup(db);
	  try{
	  	LOOKUP.createLookup(cb);
	  }catch(SQLException e){
	  		request.getSession().setAttribute("error",new ErrorBean("createtypelookup.jsp",e));
	  		return mapping.findForward("error");
	  }
		
		request.getSession().setAttribute("close","ok");
		
		return	mapping.findForward("create");
	}
}
