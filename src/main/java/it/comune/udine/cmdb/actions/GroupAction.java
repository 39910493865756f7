/*
 * Edits the access policies of a group. del finds the policy in the form's policy vector whose
 * class id equals the form's target, removes it from the vector and calls CMDBgroup.removePolicy.
 * modify reloads the group's policies by name, sets each one's mode from the radio parameter named
 * after its class, and saves them with modifyPolicy. add stores one policy built from
 * AddPolicyForm, and search copies the search text into the form's group and the session. SQL
 * failures store an ErrorBean in the session and return the error forward.
 */
package it.comune.udine.cmdb.actions;

import it.comune.udine.cmdb.action_forms.AddPolicyForm;
import it.comune.udine.cmdb.action_forms.GroupForm;
import it.comune.udine.cmdb.collection.ErrorBean;
import it.comune.udine.cmdb.collection.SecurityBean;
import it.comune.udine.cmdb.db.DBService;
import it.comune.udine.cmdb.elements.CMDBgroup;

import java.sql.SQLException;
import java.util.Enumeration;
import java.util.Vector;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import org.apache.struts.action.ActionForm;
import org.apache.struts.action.ActionForward;
import org.apache.struts.action.ActionMapping;
import org.apache.struts.actions.DispatchAction;

public class GroupAction extends DispatchAction{
	
	public ActionForward del(ActionMapping mapping,
	ActionForm form,
	HttpServletRequest request,
	HttpServletResponse response)
	throws Exception {

		DBService db = (DBService) servlet.getServletContext().getAttribute("db");
		
	  String target = ((GroupForm)form).getTarget();
	  // target must be a decimal integer; otherwise parseInt throws NumberFormatException before
	  // anything is removed.
	  int targetId = Integer.parseInt(target);
	  Vector policyVector = ((GroupForm)form).getPolicyVector();
	  System.out.println("targetId=" + targetId);
	  SecurityBean sb = null;
	  SecurityBean delsb = null;
	  // i is the index of the current sb, because it is only incremented on a mismatch, so
	  // removeElementAt deletes exactly the matched element.
	  int i = 0;
	  Enumeration en = policyVector.elements();
	  while(en.hasMoreElements()){
	  	sb = (SecurityBean)en.nextElement();
	  	if(sb.getClassId() == targetId){
	  		delsb = sb;
	  		// The loop breaks right after the removal, so only the first policy with that class id
	  		// is dropped, and the enumeration does not continue over the shifted vector.
	  		policyVector.removeElementAt(i);
	  		break;
	  	}
	  	else
	  		i++;
	  }
	  // already removed (the page was not reloaded): the group is shown again
	  if(delsb == null){
		  ((GroupForm)form).reset(mapping, request);
		  return	mapping.findForward("del");
	  }
	  
	  ErrorBean err = null;
	  System.out.println("targetId=" + targetId);
	  System.out.println("delsb.classId=" + delsb.getClassId());
	  System.out.println("trying deletion");
	  CMDBgroup GROUP = new CMDBgroup(db);
	  try{
	  	// The policy has already left the form's vector, so if removePolicy throws, the form no
	  	// longer lists it even though the error forward is taken.
	  	GROUP.removePolicy(delsb);
	  }catch(SQLException e){
	    err = new ErrorBean("group.jsp", e);
			
	  }
	
	  if(err==null){
		  ((GroupForm)form).reset(mapping, request);
	 
		  return	mapping.findForward("del");
	  }
	
	  request.getSession().setAttribute("error", err);
	  return	mapping.findForward("error");
	}
	
	public ActionForward modify(ActionMapping mapping,
			ActionForm form,
			HttpServletRequest request,
			HttpServletResponse response)
			throws Exception {
	
			DBService db = (DBService) servlet.getServletContext().getAttribute("db");
			CMDBgroup GROUP = new CMDBgroup(db);
			
			String group = ((GroupForm)form).getGroup();
	    Vector policyVector = ((GroupForm)form).getPolicyVector();
	    SecurityBean sb = null;
	    ErrorBean err = null; 
	    try{
	    	// If this throws, err is set, but the form's own vector is still processed and passed
	    	// to modifyPolicy below, and the error forward is taken at the end.
	    	policyVector = GROUP.selectGroupByName(group);
	    }catch(SQLException e){
		    err = new ErrorBean("group.jsp", e);
		  }
			
	    Enumeration en = policyVector.elements();
	    System.out.println("policyVector.size=" + policyVector.size());
	    while(en.hasMoreElements()){
	    	sb = (SecurityBean)en.nextElement();
	    	// the class id 0 row's radios are named Tutte (HTMLgroup)
	    	String name = sb.getClassId() == 0 ? "Tutte" : sb.getClassName();
	    	System.out.println("className=" + name + " value=" + request.getParameter(name));
	    	// A class with no posted radio value falls back to mode r. For example, a row for
	    	// class Server with Server=w posted gets mode w.
	    	if(!(request.getParameter(name)==null))
	    		sb.setMode(request.getParameter(name));
	    	else
	    		sb.setMode("r");
	    }
	  	
	    try{
	    	// Every policy of the group is written in one call, including those that fell back to
	    	// r.
	    	GROUP.modifyPolicy(policyVector);
	  	}catch(SQLException e){
	  			err = new ErrorBean("group.jsp", e);
	  	}
	
			if(err==null){
			  ((GroupForm)form).reset(mapping, request);
		 
			  return	mapping.findForward("modify");
			}
			
			request.getSession().setAttribute("error", err);
			return	mapping.findForward("error");
	}
	
	/**
	 * Adds the policy chosen in addpolicy.jsp (AddPolicyForm) to the form's group.
	 */
	public ActionForward add(ActionMapping mapping,
			ActionForm form,
			HttpServletRequest request,
			HttpServletResponse response)
			throws Exception {

		DBService db = (DBService) servlet.getServletContext().getAttribute("db");
		SecurityBean sb = new SecurityBean();
		// Only group, class id and mode are filled in before the bean goes to addPolicy.
		sb.setGroup(((AddPolicyForm) form).getGroup());
		sb.setClassId(((AddPolicyForm) form).getClassId());
		sb.setMode(((AddPolicyForm) form).getPolicyType());
		try{
			new CMDBgroup(db).addPolicy(sb);
		}catch(SQLException e){
			request.getSession().setAttribute("error", new ErrorBean("addpolicy.jsp", e));
			return mapping.findForward("error");
		}
		// close=ok is set only after addPolicy returned without an SQLException.
		request.getSession().setAttribute("close", "ok");
		return mapping.findForward("add");
	}

	public ActionForward search(ActionMapping mapping,
			ActionForm form,
			HttpServletRequest request,
			HttpServletResponse response)
			throws Exception {
	
		String search = ((GroupForm) form).getSearch();
		System.out.println("Stringa search =" + search);
		((GroupForm) form).setGroup(search);
		// The searched name is stored both in the form's group and in the session attribute group
		// before the form is reset.
		request.getSession().setAttribute("group",search);
	
		((GroupForm) form).reset(mapping, request);
		
		return	mapping.findForward("search");
	}
}
