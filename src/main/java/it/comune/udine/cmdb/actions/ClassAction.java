/*
 * Struts dispatch action for CMDB classes: create, modify, delete or toggle, search, and loading a
 * manager, with DispatchAction choosing the method from the configured request parameter. create
 * and modify take the shared DBService from the servlet context attribute "db", wrap it in a
 * CMDBclass and call load with the manager; delete instead uses the CMDBclass held by the form. A
 * false result or an SQLException becomes an ErrorBean in the session and a forward to "error". On
 * success the session attributes "class" and "mode" are left for the next page, with "mode" set to
 * "show", or to "create" by loadman.
 */
package it.comune.udine.cmdb.actions;

import it.comune.udine.cmdb.action_forms.ClassForm;
import it.comune.udine.cmdb.collection.ClassBean;
import it.comune.udine.cmdb.collection.ErrorBean;
import it.comune.udine.cmdb.db.DBService;
import it.comune.udine.cmdb.elements.CMDBclass;

import java.sql.SQLException;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import org.apache.struts.action.ActionForm;
import org.apache.struts.action.ActionForward;
import org.apache.struts.action.ActionMapping;
import org.apache.struts.actions.DispatchAction;

/**
 * Applicazione CMDB.
 * @see it.comune.udine.cmdb.collection.ClassBean
 */
public class ClassAction extends DispatchAction {
	
	/**
	 * Crea la classe
	 */
	public ActionForward create(ActionMapping mapping, ActionForm form, HttpServletRequest request, HttpServletResponse response)
			throws Exception {
		
		System.out.println("**CREATE** action");
		
		ClassForm f = (ClassForm)form;
		String name = f.getName();
		String description = f.getDescription();
		// A missing idCategory parameter means category 0, and a non-numeric value throws
		// NumberFormatException out of the action.
		int idCategory = request.getParameter("idCategory") == null ?
						0 : Integer.parseInt(request.getParameter("idCategory"));
		String status = f.getStatus();
		String inh = f.getInherits();

		boolean sup = f.isSuperClass();
		String manager = f.getManager();
		ClassBean bean = new ClassBean(name, description, idCategory, status);
		bean.setParent(inh);
		bean.setManager(manager);
		bean.setSuperClass(sup);
		
		DBService db = (DBService)servlet.getServletContext().getAttribute("db");
		CMDBclass CMDB = new CMDBclass(db);
		// load gets the manager from the form, and its result replaces CMDB, so createClass runs
		// on the loaded instance.
		CMDB = CMDB.load(CMDB, manager);
		boolean ok = false;
		ErrorBean err = null;
		try{
			ok = CMDB.createClass(bean);
		}
		catch(SQLException e) {
			// err stays null when createClass returns false without throwing, so the error path
			// can store a null error bean.
			err = new ErrorBean("class.jsp", e);
		}
		
		if(ok) {
			// The session attribute class takes the newly created name for the next page to read.
			request.getSession().setAttribute("class", name);
			System.out.println("Tabella creata "+name);
			request.getSession().setAttribute("mode","show");//ripristina lo stato iniziale della prossima pagina
			f.reset(mapping, request);	//resetta il form
	    	return mapping.findForward("create");
		}
		else {
			System.out.println("Tabella non creata");
			request.getSession().setAttribute("error", err);
			return mapping.findForward("error");
		}
	}

	/**
	 * Modifica la classe
	 */
	public ActionForward modify(ActionMapping mapping, ActionForm form, HttpServletRequest request, HttpServletResponse response)
					throws Exception {
		System.out.println("**MODIFY** action");
		ClassForm f = (ClassForm)form;
		// classname is the current name kept on the form, and the name request parameter carries
		// the new one; modifyClass receives both.
		String classname = f.getClassName();
		
		String newname = request.getParameter("name");
		
		String description = request.getParameter("description");
		String comment = f.getClassBean().getComment();
		String mode = f.getClassBean().getMode();
		String status = request.getParameter("status");
		
		int idCategory = 0;
		if(request.getParameter("idCategory") != null)
			idCategory = Integer.parseInt(request.getParameter("idCategory"));
		System.out.println("idCategory="+idCategory);
		boolean sup = false;
		String supe = request.getParameter("superClass");
		// Only the checkbox value "on" marks a superclass; a missing parameter leaves it false.
		if(supe != null && supe.equals("on"))
			sup = true; 
		System.out.println("supe="+supe);
		String man = request.getParameter("manager");
		boolean ok = false;
		ErrorBean err = null;
		DBService db = (DBService)servlet.getServletContext().getAttribute("db");
		CMDBclass CMDB = new CMDBclass(db);
		CMDB = CMDB.load(CMDB, man);
		// mode comes from the form's ClassBean; "write" allows a full modification, and any other
		// value takes the comment-only branch below.
		if(mode.equals("write")) {
			try{
				ClassBean bean = new ClassBean(classname, description, idCategory, status);
				bean.setManager(man);
				bean.setSuperClass(sup);
				ok = CMDB.modifyClass(newname, bean);
		    }
			catch(SQLException e){
				err = new ErrorBean("class.jsp", e);
			}
		}
		else {
			// in sola lettura si aggiorna solo la parte DESCR del commento
			try{
				String st = "";
				// Example: comment "X|DESCR: old|Y" gives st "DESCR: old", cut at the next |,
				// which becomes "DESCR: new"; with no following | st runs to the end of the
				// comment. String.replace swaps every occurrence of st.
				if(comment.indexOf("DESCR:") != -1) {
					st = comment.substring(comment.indexOf("DESCR:"));
					if(st.indexOf("|") != -1)
						st = st.substring(0, st.indexOf("|"));
					comment = comment.replace(st, "DESCR: "+description);
				}
				else {
					// With no DESCR section, a new one is appended after a | separator.
					comment = comment+"|DESCR: "+description;
				}
				ok = CMDB.modifyClassComment(newname, comment);
					}
			catch(SQLException e){
				err = new ErrorBean("class.jsp", e);
			}
		}
		
		if(ok) {
			System.out.println("Tabella modificata "+classname);
			// The form, request and session all switch to the new name, so later requests address
			// the renamed class.
			f.setClassName(newname);
			f.setName(newname);
			request.setAttribute("class", newname);
			request.getSession().setAttribute("class", newname);	//al jsp dell'attribute
			request.getSession().setAttribute("mode","show");	//come all'inizio
			f.reset(mapping, request);
			return mapping.findForward("modify");
		}
		else {
			System.out.println("Tabella non modificata");
			request.getSession().setAttribute("error", err);
			return mapping.findForward("error");
		}
	}
	
	/**
	 * Elimina la classe se vuota, altrimenti ne inverte lo stato
	 */
	public ActionForward delete(ActionMapping mapping, ActionForm form, HttpServletRequest request, HttpServletResponse response)
					throws Exception {
		System.out.println("**DELETE** action");
		ClassForm f = (ClassForm)form;
		// delete works from the ClassBean already held by the form, not from request parameters.
		String classname = f.getClassBean().getName();
		String description = f.getClassBean().getDescription();
		int IdCategory = f.getClassBean().getIdCategory();
		String status = f.getClassBean().getStatus();
		String manager = f.getClassBean().getManager();
		// Status flips: "active" becomes "noactive" and any other value becomes "active"; the
		// rebuilt bean is used only when the class is not empty.
		if(status.equals("active"))
			status = "noactive";
		else
			status = "active";
		ClassBean bean = new ClassBean(classname, description, IdCategory, status);
		bean.setManager(manager);
		bean.setSuperClass(f.getClassBean().isSuperClass());
		boolean ok = false;
		ErrorBean err = null;
		boolean empty = false;
		try {
			// Emptiness is checked first through the form's CMDBclass, and a failure here goes
			// straight to the error page.
			empty = f.getCMDB().isEmpty(classname);
		}
		catch(SQLException e) {
			request.getSession().setAttribute("error", new ErrorBean("class.jsp", e));
			return mapping.findForward("error");
		}
		try {
			// An empty class is deleted; a non-empty one is saved under the same name with the
			// flipped status.
			if(empty)
				ok = f.getCMDB().deleteClass(classname);
			else
				ok = f.getCMDB().modifyClass(classname, bean);
		}
		catch(SQLException e) {
			err = new ErrorBean("class.jsp", e);
		}
		if(ok) {
			System.out.println("Tabella modificata "+classname);
			// Clearing class leaves no class selected after the deletion or status change.
			request.getSession().setAttribute("class", null);	//al jsp dell'attribute
			request.getSession().setAttribute("mode","show");	//ripristina lo stato iniziale della prossima pagina
			f.reset(mapping, request);	//resetta il form
			return mapping.findForward("delete");
		}
		else {
			System.out.println("Tabella non modificata");
			request.getSession().setAttribute("error", err);
			return mapping.findForward("error");
		}
	}
	
	/**
	 * Cerca la classe
	 */
	public ActionForward search(ActionMapping mapping, ActionForm form, HttpServletRequest request, HttpServletResponse response)
			throws Exception {
		System.out.println("**SEARCH** action");
		String search = request.getParameter("search");
		// An empty search string forwards back without touching the form or the session.
		if(search.equals(""))	{
			return mapping.findForward("search");
		}
		
		((ClassForm)form).setClassName(search);
		request.getSession().setAttribute("class", search);
		request.getSession().setAttribute("mode","show");//ripristina lo stato iniziale della prossima pagina
		((ClassForm)form).reset(mapping, request);
		return mapping.findForward("search");
	}
	
	/**
	 * Carica il manager e passa in modalita' di creazione
	 */
	public ActionForward loadman(ActionMapping mapping, ActionForm form, HttpServletRequest request,
			HttpServletResponse response) throws Exception {
		System.out.println("**LOADMAN** action");
		
		String manager = request.getParameter("manager");
		((ClassForm)form).setManager(manager);
		
		System.out.println("**LOADMAN** action setting mode=create");
		// Session mode becomes "create" here, where the other methods set "show".
		request.getSession().setAttribute("mode","create");
		((ClassForm)form).reset(mapping, request);
		return mapping.findForward("loadman");
	}
}
