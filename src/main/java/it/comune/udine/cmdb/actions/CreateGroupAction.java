/*
 * Struts action that creates a user group through CMDBgroup from the form's group name and
 * administrator checkbox, then either sets session "close" to "ok" or forwards to the error page.
 */
package it.comune.udine.cmdb.actions;

import it.comune.udine.cmdb.action_forms.CreateGroupForm;
import it.comune.udine.cmdb.collection.ErrorBean;
import it.comune.udine.cmdb.collection.SecurityBean;
import it.comune.udine.cmdb.db.DBService;
import it.comune.udine.cmdb.elements.CMDBgroup;

import java.sql.SQLException;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import org.apache.struts.action.ActionForm;
import org.apache.struts.action.ActionForward;
import org.apache.struts.action.ActionMapping;
import org.apache.struts.actions.DispatchAction;

/**
 * Applicazione CMDB.
 * @see it.comune.udine.cmdb.collection.SecurityBean
 */
public class CreateGroupAction extends DispatchAction {

	/**
	 * Crea il gruppo
	 */
	public ActionForward create(ActionMapping mapping, ActionForm form, 
			HttpServletRequest request, HttpServletResponse response) throws Exception {
		
		SecurityBean sb = new SecurityBean();
		String groupName = ((CreateGroupForm)form).getGroupName();
		String administrator = ((CreateGroupForm)form).getAdministrator();
		boolean admin = false;
		// The administrator checkbox counts only when its value is "on"; a missing value means a
		// non-administrator group.
		if(administrator!= null && administrator.equals("on"))
			admin = true;
		sb.setGroup(groupName);
		sb.setAdministrator(admin);
		
		DBService db = (DBService)servlet.getServletContext().getAttribute("db");
		CMDBgroup GROUP = new CMDBgroup(db);
		boolean ok =false;
		ErrorBean err = null;
		try{
			ok = GROUP.createGroup(sb);
		}
		catch(SQLException e){
			// The stack trace is printed and the exception kept in an ErrorBean for the error
			// page; a false result without an exception leaves err null.
			e.printStackTrace();
			err = new ErrorBean("creategroup.jsp", e);
		}
		
		if(ok) {
			request.getSession().setAttribute("close", "ok");
			return mapping.findForward("create");
		}
		else {
			System.out.println("Gruppo non creato");
			request.getSession().setAttribute("error", err);
			return mapping.findForward("error");
		}	
	}
}
