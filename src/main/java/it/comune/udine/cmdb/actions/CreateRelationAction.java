/*
 * Creates a relation between two cards from CreateRelationForm. modify splits the form's domain
 * value at its first hyphen into a domain name and the chosen description, then loads the
 * DomainBean by name through CMDBmap. It then calls createRelation with the two class/object
 * pairs, ordered by which description was chosen, and the session user's name if there is one. SQL
 * failures store an ErrorBean for relation.jsp in the session and return the error forward. search
 * only copies the search parameter into the form.
 */
package it.comune.udine.cmdb.actions;

import it.comune.udine.cmdb.action_forms.CreateRelationForm;
import it.comune.udine.cmdb.collection.DomainBean;
import it.comune.udine.cmdb.collection.ErrorBean;
import it.comune.udine.cmdb.db.DBService;
import it.comune.udine.cmdb.elements.CMDBmap;
import it.comune.udine.cmdb.utils.SecurityDescriptor;

import java.sql.SQLException;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import org.apache.struts.action.ActionForm;
import org.apache.struts.action.ActionForward;
import org.apache.struts.action.ActionMapping;
import org.apache.struts.actions.DispatchAction;

public class CreateRelationAction extends DispatchAction{
	
	public ActionForward modify(ActionMapping mapping,
						ActionForm form,
						HttpServletRequest request,
						HttpServletResponse response)
						throws Exception {
		
		System.out.println("**MODIFY**");
		CreateRelationForm myform = (CreateRelationForm) form;
		int class1id = myform.getClass1id();
		int obj1id = myform.getObj1id();
		int class2id = myform.getClass2id();
		int obj2id = myform.getObj2id();
		DomainBean domain = null;
	
		DBService db = (DBService) servlet.getServletContext().getAttribute("db");

    String domainANDdesc = myform.getDomain();
		// The domain value must look like name-description: "uses-is used by" gives domN "uses"
		// and domD "is used by". Without a hyphen, indexOf returns -1 and substring(0, -1) throws
		// StringIndexOutOfBoundsException.
		String domN = domainANDdesc.substring(0, (domainANDdesc.indexOf("-")));
		String domD = domainANDdesc.substring((domainANDdesc.indexOf("-") + 1), (domainANDdesc.length()));
    
	  CMDBmap MAP = new CMDBmap(db);
	  try{
	  	domain = MAP.selectDomainByName(domN);
	  }catch(SQLException e){
	  		request.getSession().setAttribute("error", new ErrorBean("relation.jsp", e));
	  		return mapping.findForward("error");
	  }
	  
	  System.out.println("domain.getDirectDescription()=" + domain.getDirectDescription() + " domain.getInverseDescription()=" + domain.getInverseDescription());
	  
	  SecurityDescriptor user = null;
    // us stays null when the session holds no user, and that null is passed on to createRelation
    // as it is.
    String us = null;
    if (request.getSession().getAttribute("user")!=null){
      user = (SecurityDescriptor)request.getSession().getAttribute("user");
      us = user.getUserName();
    }
	  try{
	  		// If the direct description was picked, the first card pair goes first. For any other
	  		// description the second pair is passed first, so the chosen description decides which
	  		// card takes the first position in createRelation.
	  		if(domD.equals(domain.getDirectDescription())){
	  			
	  			MAP.createRelation(domain.getName(), domain.getId(), class1id, obj1id, class2id, obj2id, us);
	  		}
	  		else{
	  			
		  		MAP.createRelation(domain.getName(), domain.getId(), class2id, obj2id, class1id, obj1id, us);
	  		}
	  }catch(SQLException e){
	  		request.getSession().setAttribute("error", new ErrorBean("relation.jsp", e));
	  		return mapping.findForward("error");
	  }
			
			
		request.getSession().setAttribute("close","ok");
		
		return	mapping.findForward("modify");
	}
	
	public ActionForward search(ActionMapping mapping,
		ActionForm form,
		HttpServletRequest request,
		HttpServletResponse response)
		throws Exception {
		
		System.out.println("**SEARCH**");
		
		// The term comes from the raw search request parameter, not from a form field, and is
		// copied into the form's domainToSearch before forwarding.
		String domain = request.getParameter("search");
		
		((CreateRelationForm) form).setDomainToSearch(domain);
		return	mapping.findForward("search");
	}	
}
