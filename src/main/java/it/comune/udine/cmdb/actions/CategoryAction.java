/*
 * Reorders and toggles the Categories within one MacroCategory. Each handler parses the
 * MacroCategory id from the form's search field; a non-numeric value throws NumberFormatException
 * out of the method. It then reloads that MacroCategory's Categories through a new CMDBcategory on
 * the shared "db" service, edits beans from that list and writes each changed bean back with
 * modifyCategory. An SQL error becomes an ErrorBean for "category.jsp" in the session and goes to
 * the "error" forward. Every other path, including the no-op ones, resets the form and returns the
 * method's own forward.
 */
package it.comune.udine.cmdb.actions;

import it.comune.udine.cmdb.action_forms.CategoryForm;
import it.comune.udine.cmdb.collection.CategoryBean;
import it.comune.udine.cmdb.collection.ErrorBean;
import it.comune.udine.cmdb.db.DBService;
import it.comune.udine.cmdb.elements.CMDBcategory;

import java.sql.SQLException;
import java.util.Enumeration;
import java.util.Vector;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import org.apache.struts.action.ActionForm;
import org.apache.struts.action.ActionForward;
import org.apache.struts.action.ActionMapping;
import org.apache.struts.actions.DispatchAction;

/**
 * Action responsabile delle Categorie.
 *
 * Le principali operazioni sono:
 * search: selezione della MacroCategoria.
 * up: sposta la Categoria scelta di una posizione verso l'alto.
 * down: sposta la Categoria scelta di una posizione verso il basso.
 * del: attiva o disattiva la Categoria scelta.
 *
 */
public class CategoryAction extends DispatchAction {

	public CategoryAction () {
		super();
	}

	/**
	 *
	 * Metodo che scambia l'ordine della Categoria scelta con quella precedente.
	 *
	 * @param mapping
	 * @param form
	 * @param request
	 * @param response
	 * @return ActionForward
	 * @throws Exception
	 */
	public ActionForward up (
			ActionMapping		mapping,
			ActionForm 			form,
			HttpServletRequest 	request,
			HttpServletResponse response
			)	throws Exception {

		// The Category is identified by matching its description against target, so with duplicate
		// descriptions the first match is the one moved.
		String target =((CategoryForm) form).getTarget();
		DBService db = (DBService) servlet.getServletContext().getAttribute("db");

		String mid = ((CategoryForm) form).getSearch();
		int macroCategoryId = Integer.parseInt(mid);
		System.out.println(new StringBuffer("macroCategoryId=").append(macroCategoryId).toString());
		Vector categoryBeanVector = null;
		CMDBcategory CATEGORY = new CMDBcategory(db);
		try {
			categoryBeanVector = CATEGORY.selectCategoryByIdMacro(macroCategoryId);
		} catch (SQLException e) {
			request.getSession().setAttribute("error", new ErrorBean("category.jsp", e));
			return mapping.findForward("error");
		}

		System.out.println("trying up");

		boolean first = false;
		CategoryBean el = null;


		// An empty list makes firstElement throw NoSuchElementException.
		el=(CategoryBean)categoryBeanVector.firstElement();
		if(el.getDescription().equals(target)) {
			first = true;
		}

		if(first){
			System.out.println("first");
			((CategoryForm) form).reset(mapping,request);
			return mapping.findForward("up");
		}


		// vpos stays 0 when no description matches, so an unknown target is treated like the first
		// one and nothing is written.
		int vpos = 0;
		CategoryBean cb = null;
		for(int i=0; i<categoryBeanVector.size(); i++){
			cb = (CategoryBean)categoryBeanVector.elementAt(i);
			if(cb.getDescription().equals(target)) {
				vpos = i;
				break;
			}
		}
		if(vpos < 1) {
			((CategoryForm) form).reset(mapping,request);
			return mapping.findForward("up");
		}

		// Neighbours are adjacent entries in the list as returned by selectCategoryByIdMacro.
		CategoryBean t1 = (CategoryBean)categoryBeanVector.elementAt(vpos);
		CategoryBean t2 = (CategoryBean)categoryBeanVector.elementAt(vpos-1);

		try {
			// Only the Number fields are swapped; for example, a target with 5 and a previous
			// entry with 3 end up with 3 and 5. The two writes are separate calls, so if writing
			// t2 fails, t1 already holds its new Number.
			int s1 = t1.getNumber();
			int s2 = t2.getNumber();

			t1.setNumber(s2);
			t2.setNumber(s1);

			System.out.println("writing t1");
			CATEGORY.modifyCategory(t1);

			System.out.println("writing t2");
			CATEGORY.modifyCategory(t2);
		} catch (SQLException e) {
			request.getSession().setAttribute("error", new ErrorBean("category.jsp", e));
			return mapping.findForward("error");
		}

		((CategoryForm) form).reset(mapping,request);

		return mapping.findForward("up");

	}

	/**
	 *
	 * Metodo che scambia l'ordine della Categoria scelta con quella successiva.
	 *
	 * @param mapping
	 * @param form
	 * @param request
	 * @param response
	 * @return ActionForward
	 * @throws Exception
	 */
	public ActionForward down (
			ActionMapping		mapping,
			ActionForm 			form,
			HttpServletRequest 	request,
			HttpServletResponse response
			)	throws Exception {

		String target = ((CategoryForm) form).getTarget();
		DBService db = (DBService) servlet.getServletContext().getAttribute("db");

		String mid = ((CategoryForm) form).getSearch();
		int macroCategoryId = Integer.parseInt(mid);
		System.out.println(new StringBuffer("macroCategoryId=").append(macroCategoryId).toString());
		Vector categoryBeanVector = null;
		CMDBcategory CATEGORY = new CMDBcategory(db);
		try {
			categoryBeanVector = CATEGORY.selectCategoryByIdMacro(macroCategoryId);
		} catch (SQLException e) {
			request.getSession().setAttribute("error", new ErrorBean("category.jsp", e));
			return mapping.findForward("error");
		}

		System.out.println("trying down");

		boolean last = false;
		CategoryBean el = null;


		el=(CategoryBean)categoryBeanVector.lastElement();
		if(el.getDescription().equals(target)) {
			last = true;
		}

		if(last){
			System.out.println("last");
			((CategoryForm) form).reset(mapping,request);
			return mapping.findForward("down");
		}

		// -1 marks "not found". The last-element check above guarantees that vpos+1 is a valid
		// index once a match is found.
		int vpos = -1;
		CategoryBean cb = null;
		for(int i=0; i<categoryBeanVector.size(); i++){
			cb = (CategoryBean)categoryBeanVector.elementAt(i);
			if(cb.getDescription().equals(target)) {
				vpos = i;
				break;
			}
		}
		if(vpos < 0) {
			((CategoryForm) form).reset(mapping,request);
			return mapping.findForward("down");
		}

		CategoryBean t1 = (CategoryBean)categoryBeanVector.elementAt(vpos);
		CategoryBean t2 = (CategoryBean)categoryBeanVector.elementAt(vpos+1);

		try {
			// This is the same two-step swap as in up, here with the following entry. For example,
			// Numbers 2 and 4 become 4 and 2.
			int s1 = t1.getNumber();
			int s2  = t2.getNumber();

			t1.setNumber(s2);
			t2.setNumber(s1);

			System.out.println("writing t1");
			CATEGORY.modifyCategory(t1);

			System.out.println("writing t2");
			CATEGORY.modifyCategory(t2);
		} catch (SQLException e) {
			request.getSession().setAttribute("error", new ErrorBean("category.jsp", e));
			return mapping.findForward("error");
		}

		((CategoryForm) form).reset(mapping,request);

		return mapping.findForward("down");

	}

	/**
	 *
	 * Metodo che attiva o disattiva la Categoria scelta.
	 *
	 * @param mapping
	 * @param form
	 * @param request
	 * @param response
	 * @return ActionForward
	 * @throws Exception
	 */
	public ActionForward del (
			ActionMapping		mapping,
			ActionForm 			form,
			HttpServletRequest 	request,
			HttpServletResponse response
			)	throws Exception {


		String tabname = ((CategoryForm) form).getName();
		DBService db = (DBService) servlet.getServletContext().getAttribute("db");

		String mid = ((CategoryForm) form).getSearch();
		int macroCategoryId = Integer.parseInt(mid);
		System.out.println(new StringBuffer("macroCategoryId=").append(macroCategoryId).toString());
		Vector categoryBeanVector = null;
		CMDBcategory CATEGORY = new CMDBcategory(db);
		try {
			categoryBeanVector = CATEGORY.selectCategoryByIdMacro(macroCategoryId);
		} catch (SQLException e) {
			request.getSession().setAttribute("error", new ErrorBean("category.jsp", e));
			return mapping.findForward("error");
		}

		String ind = ((CategoryForm) form).getIndex();
		// The Category is chosen by its Number value, not by its position in the list. cb is reset
		// to null after each miss, so it is null when no Number matches, and then nothing is
		// written.
		int index = Integer.parseInt(ind);
		CategoryBean cb = null;
		Enumeration en = categoryBeanVector.elements();
		while(en.hasMoreElements()) {
			cb = (CategoryBean)en.nextElement();
			if(cb.getNumber()== index) break;
			cb = null;
		}

		System.out.println("trying deletion");

		try {
			if(cb != null){
				// Any status other than "A" becomes "A".
				if(cb.getStatus().equals("A")){
					cb.setStatus("N");
				}
				else {
					cb.setStatus("A");
				}
				CATEGORY.modifyCategory(cb);
			}

		} catch (SQLException e) {
			request.getSession().setAttribute("error", new ErrorBean("category.jsp", e));
			return mapping.findForward("error");
		}

		// The form name is exposed as "class" in both the session and the request.
		request.getSession().setAttribute("class",tabname);
		request.setAttribute("class",tabname);
		((CategoryForm) form).reset(mapping,request);
		return mapping.findForward("del");

	}

	/**
	 *
	 * Metodo che gestisce la selezione della MacroCategoria.
	 *
	 * @param mapping
	 * @param form
	 * @param request
	 * @param response
	 * @return ActionForward
	 * @throws Exception
	 */
	public ActionForward search (
			ActionMapping		mapping,
			ActionForm 			form,
			HttpServletRequest 	request,
			HttpServletResponse response
			)	throws Exception {
		// There is no database access here; the value is only logged before the form is reset.
		String search = ((CategoryForm) form).getSearch();
		System.out.println(new StringBuffer("Stringa search =").append(search).toString());
		((CategoryForm) form).reset(mapping,request);

		return mapping.findForward("search");

	}
}
