/*
 * Struts dispatch action whose create method reads description and status from the request, wraps
 * them in a MacroCategoryBean and passes it to CMDBmacrocategory.createMacroCategory, using the
 * DBService kept in the servlet context under "db". On SQLException it stores an ErrorBean naming
 * createmacrocategory.jsp in the session and returns the error forward. Otherwise it sets the
 * session attribute close=ok and returns the create forward.
 */
package it.comune.udine.cmdb.actions;

import it.comune.udine.cmdb.collection.ErrorBean;
import it.comune.udine.cmdb.collection.MacroCategoryBean;
import it.comune.udine.cmdb.db.DBService;
import it.comune.udine.cmdb.elements.CMDBmacrocategory;

import java.sql.SQLException;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import org.apache.struts.action.ActionForm;
import org.apache.struts.action.ActionForward;
import org.apache.struts.action.ActionMapping;
import org.apache.struts.actions.DispatchAction;

public class CreateMacroCategoryAction extends DispatchAction{
	
	public ActionForward create(ActionMapping mapping,
		ActionForm form,
		HttpServletRequest request,
		HttpServletResponse response)
		throws Exception {
		
		String description = request.getParameter("description");
		String status = request.getParameter("status");
		
		MacroCategoryBean cb = new MacroCategoryBean();
		cb.setDescription(description);
		cb.setStatus(status);


		DBService db = (DBService) servlet.getServletContext().getAttribute("db");

	  CMDBmacrocategory MACROCATEGORY = new CMDBmacrocategory(db);
	  try{
	  	MACROCATEGORY.createMacroCategory(cb);
	  }catch(SQLException e){
	  		request.getSession().setAttribute("error",new ErrorBean("createmacrocategory.jsp",e));
	  		return mapping.findForward("error");
	  }
			
		
		// Reached only when createMacroCategory returned without an SQLException, because the
		// error path has already returned.
		request.getSession().setAttribute("close","ok");
		
		return	mapping.findForward("create");
	}
}
