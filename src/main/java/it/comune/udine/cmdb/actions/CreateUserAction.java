/*
 * Creates, modifies and deletes users. create copies CreateUserForm into a SecurityBean, encrypts
 * the password with SecurityEncrypter and maps the status to A or D. It then calls
 * CMDBuser.modifyUser or createUser with the group ids, depending on the form's method value.
 * modify just delegates to create, and del removes the user named by the target parameter. Success
 * of create or modify sets close=ok; failure stores an ErrorBean in the session and returns the
 * error forward.
 */
package it.comune.udine.cmdb.actions;

import it.comune.udine.cmdb.action_forms.CreateUserForm;
import it.comune.udine.cmdb.collection.ErrorBean;
import it.comune.udine.cmdb.collection.SecurityBean;
import it.comune.udine.cmdb.db.DBService;
import it.comune.udine.cmdb.elements.CMDBuser;
import it.comune.udine.cmdb.utils.SecurityEncrypter;

import java.sql.SQLException;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import org.apache.struts.action.ActionForm;
import org.apache.struts.action.ActionForward;
import org.apache.struts.action.ActionMapping;
import org.apache.struts.actions.DispatchAction;

public class CreateUserAction extends DispatchAction{
	
	public ActionForward create(ActionMapping mapping,
				ActionForm form,
				HttpServletRequest request,
				HttpServletResponse response)
				throws Exception {
		
		SecurityBean sb = new SecurityBean();
		String userName = ((CreateUserForm)form).getUserName();
		String description = ((CreateUserForm)form).getDescription();
		String password = ((CreateUserForm)form).getPassword();
		int[] role = ((CreateUserForm)form).getGroupId();
		String status = ((CreateUserForm)form).getStatus();
		sb.setUsername(userName);
		sb.setDescription(description);
		SecurityEncrypter se = new SecurityEncrypter();
		// The password is encrypted before it reaches the bean, so the bean handed to CMDBuser
		// holds the encrypted value, not the typed one.
		sb.setPassword(se.encrypt(password));
		// Only the exact string "active" gives A; any other value, including "Active", gives D. A
		// null status throws NullPointerException here.
		if(status.equals("active"))
			sb.setStatus("A");
		else
			sb.setStatus("D");
		
		DBService db = (DBService) servlet.getServletContext().getAttribute("db");
		
	  CMDBuser USER = new CMDBuser(db);
	  
	  // ok stays false both when the call throws and when it returns false, and either way the
	  // error forward is taken below.
	  boolean ok = false;
	  ErrorBean err = null;
	  try{
	  	// modifyuser.jsp posts this same form with method modify
	  	ok = "modify".equals(((CreateUserForm)form).getMethod()) ? USER.modifyUser(sb, role) : USER.createUser(sb, role);
	  }catch(SQLException e){
	  		e.printStackTrace();
	  		err = new ErrorBean("createuser.jsp", e);
	  }
	  
	  if(ok){
		  request.getSession().setAttribute("close","ok");		
		  return	mapping.findForward("create");
	  }
	  
	  System.out.println("Utente non creato");		
	  // When modifyUser or createUser returned false without throwing, err is still null at this
	  // point, and that null is what is stored as the error attribute.
	  request.getSession().setAttribute("error", err);
	  return	mapping.findForward("error");
	}	

	public ActionForward modify(ActionMapping mapping,
				ActionForm form,
				HttpServletRequest request,
				HttpServletResponse response)
				throws Exception {
		// Shares create's whole path. create chooses modifyUser by reading the form's method
		// field, not by which dispatch method ran.
		return create(mapping, form, request, response);
	}

	/**
	 * Deletes the user named by target (users.jsp) and reloads the list.
	 */
	public ActionForward del(ActionMapping mapping,
				ActionForm form,
				HttpServletRequest request,
				HttpServletResponse response)
				throws Exception {
		DBService db = (DBService) servlet.getServletContext().getAttribute("db");
		try{
			new CMDBuser(db).deleteUser(request.getParameter("target"));
		}catch(SQLException e){
			request.getSession().setAttribute("error", new ErrorBean("users.jsp", e));
			return	mapping.findForward("error");
		}
		// The form is reset only after a successful delete; on error it is left as posted.
		form.reset(mapping, request);
		return	mapping.findForward("del");
	}
}
