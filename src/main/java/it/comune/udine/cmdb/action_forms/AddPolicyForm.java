/*
 * Prepares a Struts form for adding a policy. Each reset clears the submitted method, restores the
 * group from the request or the session, and reloads the full class list through the DBService
 * held in the servlet context. Struts fills the other properties from the posted request after
 * reset.
 */
package it.comune.udine.cmdb.action_forms;

import it.comune.udine.cmdb.db.DBService;
import it.comune.udine.cmdb.elements.CMDBclass;

import java.sql.SQLException;
import java.util.Collection;

import javax.servlet.http.HttpServletRequest;

import org.apache.struts.action.ActionForm;
import org.apache.struts.action.ActionMapping;

public class AddPolicyForm extends ActionForm {
	
	static final long serialVersionUID = 1;
	
	private String method;
	private String group;
	private Collection classCollection;
	private String policyDomain;
	private int classId;
	private String policyType;
	private CMDBclass CMDB;
	
	public void reset(ActionMapping mapping, HttpServletRequest request) {
		System.out.println("**ADDPOLICY RESET**");
		this.method="";
		// A group passed in the request wins and is saved in the session, so later requests
		// without the parameter fall back to it. With neither source, the group keeps whatever
		// value the form already held.
		if(request.getParameter("group")!=null){
			this.group = request.getParameter("group");    	      	
			request.getSession().setAttribute("group",this.group);
		}else{
			if(request.getSession().getAttribute("group") != null){
				this.group = (String)request.getSession().getAttribute("group");
			}
		}		
		// Expects a DBService under "db" in the servlet context; a new CMDBclass wraps it on every
		// reset.
		DBService db=(DBService)this.servlet.getServletContext().getAttribute("db");
		this.CMDB = new CMDBclass(db);
		
		try{
			this.classCollection = (Collection)CMDB.selectAllClass();			
		}catch (SQLException e){
			e.printStackTrace();
		}		
	}
	
	public Collection getClassCollection() {
		return classCollection;
	}
	
	public void setClassCollection(Collection classCollection){
		this.classCollection=classCollection;
	}
	
	public String getMethod() {
		return method;
	}

	public void setMethod(String method) {
		this.method = method;
	}
		
	public String getPolicyDomain(){
		return policyDomain;
	}
	
	public void setPolicyDomain(String policyDomain){
		this.policyDomain=policyDomain;
	}
	
    public String getPolicyType(){
    	return policyType;
    }
    
    public void setPolicyType(String policyType){
    	this.policyType=policyType;
    }
    
    public int getClassId(){
    	return this.classId;
    }
    
    public void setClassId(int classId){
    	this.classId=classId;
    }
    
    public String getGroup(){
    	return group;
    }
    
    public void setGroup(String group){
    	this.group=group;
    }
    
}
