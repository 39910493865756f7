/*
 * filter turns every non-blank request parameter into an SQL condition on the column of the same
 * name, choosing the operator from the companion parameter prefixed f_. It passes the conditions
 * to CMDBclass.selectFilteredCardsId for the class held in FindRelationForm2. The resulting row
 * ids are put into the form, and together with the class name into a FilterBean stored in the
 * session as filterRelationBean. The session mode is set to show and page to 1, then the form is
 * reset.
 */
package it.comune.udine.cmdb.actions;

import it.comune.udine.cmdb.action_forms.FindRelationForm2;
import it.comune.udine.cmdb.collection.FilterBean;
import it.comune.udine.cmdb.db.DBService;
import it.comune.udine.cmdb.elements.CMDBclass;

import java.util.Enumeration;
import java.util.Vector;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import org.apache.struts.action.ActionForm;
import org.apache.struts.action.ActionForward;
import org.apache.struts.action.ActionMapping;
import org.apache.struts.actions.DispatchAction;

public class FindRelationAction2 extends DispatchAction{
	
	public ActionForward filter(ActionMapping mapping,
							ActionForm form,
							HttpServletRequest request,
							HttpServletResponse response)
							throws Exception {
		System.out.println("**FILTER**");
		Enumeration n = request.getParameterNames();
		String className = ((FindRelationForm2)form).getClassName();
		String target ="";
		String value = "";
		String filter = "";
		String f_value = "";
		Vector rowIdVector = new Vector();
		Vector filterRelationVector = new Vector();
		
		while(n.hasMoreElements()){
			target = (String)n.nextElement();
			value = request.getParameter(target);
			// Empty, whitespace-only and &nbsp; values add nothing. Other values are upper-cased
			// whatever the operator, but only the LIKE conditions apply UPPER to the column.
			if(!(value==null) && !value.trim().equals("") && !value.equals("&nbsp;")){
				value = value.toUpperCase();
				System.out.println("u value=" + value);
				// The operator for field X is read from f_X: ip=10.1 with f_ip=inizia con gives
				// UPPER("ip") LIKE '10.1%'. Without a recognised f_ value no condition is added,
				// and this is what happens for the f_ parameters themselves.
				filter = "f_"+target;
				f_value = request.getParameter(filter);
				// escape quotes so the column name and value stay SQL identifier and literal
				target = target.replace("\"", "\"\"");
				value = value.replace("'", "''");
				// uguale and = produce identical equality conditions. < and > compare with a
				// quoted string literal, whatever the column holds.
				if(f_value!=null && f_value.equals("uguale")){
					filter = "\"" + target + "\"='" + value + "'";
					filterRelationVector.add(filter);
				}else if(f_value!=null && f_value.equals("=")){
					filter = "\"" + target + "\"='" + value + "'";
					filterRelationVector.add(filter);
				}else if(f_value!=null && f_value.equals("<")){
					filter = "\"" + target + "\"<'" + value + "'";
					filterRelationVector.add(filter);
				}else if(f_value!=null && f_value.equals(">")){
					filter = "\"" + target + "\">'" + value + "'";
					filterRelationVector.add(filter);
				}else if(f_value!=null && f_value.equals("contiene")){
					filter = "UPPER(\"" + target + "\") LIKE '%" + value + "%'";
					filterRelationVector.add(filter);
				}else if(f_value!=null && f_value.equals("inizia con")){
					filter = "UPPER(\"" + target + "\") LIKE '" + value + "%'";
					filterRelationVector.add(filter);
				}
			}
		}
		
		//open class connection
		DBService db = (DBService) servlet.getServletContext().getAttribute("db");
    CMDBclass CMDB = new CMDBclass(db);
    // If no condition was built, an empty vector is passed as it is.
    rowIdVector = CMDB.selectFilteredCardsId(className, filterRelationVector);
    
    //open session parameters
    request.getSession().setAttribute("mode", "show");
    request.getSession().setAttribute("filterRelationBean", new FilterBean(className,rowIdVector));
		((FindRelationForm2)form).setRowIdVector(rowIdVector);
    // A new filter always restarts the listing at page 1.
    request.getSession().setAttribute("page", "1");
    ((FindRelationForm2)form).reset(mapping, request);
		return	mapping.findForward("filter");
	}
}
