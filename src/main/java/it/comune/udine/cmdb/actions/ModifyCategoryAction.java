/*
 * Saves an edited category. It copies the form's fields into a CategoryBean, writes it through
 * CMDBcategory, and on success sets the session attributes that close the edit page and select the
 * parent macro category. A SQLException leads to the error page.
 */
package it.comune.udine.cmdb.actions;

import it.comune.udine.cmdb.action_forms.ModifyCategoryForm;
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

public class ModifyCategoryAction extends DispatchAction {
    public ActionForward modify(ActionMapping mapping, ActionForm form,
                                HttpServletRequest request, HttpServletResponse response) throws Exception {
        String fsequence = ((ModifyCategoryForm) form).getFsequence();
        // fsequence must be a decimal integer. Otherwise parseInt throws before the database is
        // touched.
        int number = Integer.parseInt(fsequence);
        String fdescription = ((ModifyCategoryForm) form).getFdescription();
        String fstatus = ((ModifyCategoryForm) form).getFstatus();
        // The parent macro category id is stored on the bean and reused after saving.
        int catid = ((ModifyCategoryForm) form).getMacroCategoryId(); //prendo macrocategoria di riferimento
        int objid = ((ModifyCategoryForm) form).getObjid();

        CategoryBean cb = new CategoryBean();
        // objid identifies the row to update. The other fields are new values.
        cb.setId(objid);
        cb.setMacroCategoryId(catid);
        cb.setDescription(fdescription);
        cb.setNumber(number);
        cb.setStatus(fstatus);

        DBService db = (DBService) servlet.getServletContext().getAttribute("db");
        CMDBcategory CATEGORY = new CMDBcategory(db);
        try {
            CATEGORY.modifyCategory(cb);
        } catch (SQLException e) {
            request.getSession().setAttribute("error", new ErrorBean("modifycategory.jsp", e));
            return mapping.findForward("error");
        }


        request.getSession().setAttribute("close", "ok");
        // Stored as text. For example, macro category 4 becomes "4", which the next listing uses
        // as its search key.
        request.getSession().setAttribute("search", catid + "");

        return mapping.findForward("modify");
    }
}
