/*
 * Struts action that saves a new category under the form's macro category through CMDBcategory,
 * then sets session "close" to "ok".
 */
package it.comune.udine.cmdb.actions;

import it.comune.udine.cmdb.action_forms.CreateCategoryForm;
import it.comune.udine.cmdb.collection.CategoryBean;
import it.comune.udine.cmdb.collection.ErrorBean;
import it.comune.udine.cmdb.db.DBService;
import it.comune.udine.cmdb.elements.CMDBcategory;

import java.sql.SQLException;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import org.apache.struts.action.ActionForm;
import org.apache.struts.action.ActionForward;
import org.apache.struts.action.ActionMapping;
import org.apache.struts.actions.DispatchAction;

/**
 * Applicazione CMDB.
 * @see it.comune.udine.cmdb.collection.CategoryBean
 */
public class CreateCategoryAction extends DispatchAction {

	/**
	 * Crea la categoria
	 */
	public ActionForward create(ActionMapping mapping, ActionForm form, 
			HttpServletRequest request, HttpServletResponse response) throws Exception {
		
		String fsequence = ((CreateCategoryForm)form).getFsequence();
		// fsequence must be an integer string; otherwise NumberFormatException leaves the action
		// uncaught.
		int number = Integer.parseInt(fsequence);
		String fdescription = ((CreateCategoryForm)form).getFdescription();
		String fstatus = ((CreateCategoryForm)form).getFstatus();
		// idcat ties the new category to its macro category and also becomes the session search
		// value below.
		int idcat = ((CreateCategoryForm)form).getMacroCategoryId();
		CategoryBean cb = new CategoryBean();
		cb.setMacroCategoryId(idcat);
		cb.setNumber(number);
		cb.setDescription(fdescription);
		cb.setStatus(fstatus);
		DBService db = (DBService)servlet.getServletContext().getAttribute("db");
		CMDBcategory CATEGORY = new CMDBcategory(db);
		try {
			// Only an SQLException routes to the error page; the call's return value is not
			// inspected.
			CATEGORY.createCategory(cb);
		} catch (SQLException e) {
			request.getSession().setAttribute("error", new ErrorBean("createcategory.jsp", e));
			return mapping.findForward("error");
		}
		request.getSession().setAttribute("close", "ok");
		// The macro category id is stored as text, e.g. 3 becomes "3".
		request.getSession().setAttribute("search",""+idcat);
		return mapping.findForward("create");
	}
}
