package it.comune.udine.cmdb.actions;

import it.comune.udine.cmdb.action_forms.CreateUserForm;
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
		sb.setPassword(se.encrypt(password));
		if(status.equals("active"))
			sb.setStatus("A");
		else
			sb.setStatus("D");
		
		DBService db = (DBService) servlet.getServletContext().getAttribute("db");
		
	  CMDBuser USER = new CMDBuser(db);
	  
	  boolean ok = false;
	  try{
	  	ok = USER.createUser(sb, role);
	  }catch(SQLException e){
	  		e.printStackTrace();
	  }
	  
	  if(ok){
		  String close = "ok";
		  request.getSession().setAttribute("close",close);		
		  return	mapping.findForward("create");
	  }
	  
	  System.out.println("Utente non creato");		
	  return	mapping.findForward("error");
	}	
}
