/*
 * Struts dispatch handlers for the asset cards of one class: create, modify, status toggle,
 * filtering and class selection. Each handler reads the class name and column beans from the
 * CardForm, takes the shared DBService from the servlet context attribute "db", wraps it in a new
 * CMDBclass, and passes the session user's name, or null when the session has no "user". An
 * SQLException becomes an ErrorBean in the session "error" attribute and goes to the "error"
 * forward; otherwise the form is reset and the method's own forward is returned. Paging and
 * filtering share the session attributes "page", "mode" and "filter", where "filter" is a
 * Hashtable from class name to FilterBean.
 */
package it.comune.udine.cmdb.actions;

import it.comune.udine.cmdb.action_forms.CardForm;
import it.comune.udine.cmdb.collection.AssetBean;
import it.comune.udine.cmdb.collection.ErrorBean;
import it.comune.udine.cmdb.collection.FilterBean;
import it.comune.udine.cmdb.collection.IdBean;
import it.comune.udine.cmdb.db.DBService;
import it.comune.udine.cmdb.elements.CMDBclass;
import it.comune.udine.cmdb.utils.CleaningVector;
import it.comune.udine.cmdb.utils.SecurityDescriptor;

import java.sql.SQLException;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Vector;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import org.apache.struts.action.ActionForm;
import org.apache.struts.action.ActionForward;
import org.apache.struts.action.ActionMapping;
import org.apache.struts.actions.DispatchAction;

public class CardAction extends DispatchAction {

	public CardAction () {
		super();
	}

	/**
	 * Copies the posted values into the form's column beans and builds the full column list for
	 * the insert. After the card is created, it works out which page shows the new card.
	 */
	public ActionForward create (
			ActionMapping		mapping,
			ActionForm 			form,
			HttpServletRequest 	request,
			HttpServletResponse response
			)	throws Exception {

			System.out.println("**CREATE**");
			DBService db = (DBService) servlet.getServletContext().getAttribute("db");
			ErrorBean err = null;
			Vector columnVector = null;
			AssetBean bean = null;

			String name = ((CardForm) form).getName();
			columnVector = ((CardForm) form).getColumnVector();
			Enumeration en = columnVector.elements();
			while (en.hasMoreElements()) {
				bean = (AssetBean) en.nextElement();
				// Each column is read from the request parameter that has the column's name.
				// Booleans arrive as "S" for yes and any other value for no, and are stored as the
				// strings "true" or "false".
				String value = request.getParameter(bean.getName());
				if (bean.getType().equals("bool")) {
					if (value.equals("S")) {
						value="true";
					}
					else {
						value="false";
					}
				}
				bean.setValue(value);
			}

			// IdClass and IdCategory come from the class bean of the first column, so the form
			// must hold at least one column. Both are placed ahead of the posted columns.
			AssetBean as = (AssetBean) columnVector.elementAt(0);

			Vector colVect = new Vector();
			AssetBean ass1 = new AssetBean();
			ass1.setName("IdClass");
			ass1.setType("int4");
			ass1.setValue(""+as.getClassBean().getId());
			AssetBean ass2 = new AssetBean();
			ass2.setName("IdCategory");
			ass2.setType("int4");
			ass2.setValue(""+as.getClassBean().getIdCategory());

			colVect.add(ass1);
			colVect.add(ass2);

			colVect.addAll(columnVector);
			columnVector = colVect;
			CleaningVector clean = new CleaningVector(columnVector);
			columnVector = clean.getCleanedVector();

			AssetBean ass = null;
			// The loop walks backwards so that removing index ii does not shift the beans not yet
			// checked.
			for (int ii=columnVector.size()-1; ii>-1; ii--) {
				ass = (AssetBean) columnVector.elementAt(ii);
				if (ass.isToDelete()) {
					columnVector.remove(ii);
				}
			}

			// Status "A" is added after the removal pass, so it always reaches createCard.
			AssetBean stat = new AssetBean();
			stat.setName("Status");
			stat.setSQLType("varchar");
			stat.setType("varchar");
			stat.setValue("A");



			columnVector.add(stat);
			boolean ok = false;
			SecurityDescriptor user = null;
			String us=null;
			if (request.getSession().getAttribute("user")!=null) {
				user = (SecurityDescriptor) request.getSession().getAttribute("user");
				us = user.getUserName();
			}
			CMDBclass CMDB = new CMDBclass(db);
			try {
				// If createCard returns false without throwing, err stays null. The request then
				// still goes to the "create" forward, only without the page update below.
				ok = CMDB.createCard(name,columnVector,us);
			} catch (SQLException ex) {
				err = new ErrorBean ("card.jsp",ex);
			}
			int page = 0;
			if (ok) {
				System.out.println("Scheda creata");
				int Id = 0;
				IdBean ib = null;
				Vector rowIdVector=null;
				try {
					// The class name is used as a quoted identifier, with any embedded double
					// quotes doubled.
					String query = new StringBuffer("SELECT \"Id\" FROM \"").append(name.replace("\"", "\"\""))
													 .append("\" WHERE \"Status\"='A' ")
													 .toString();
					rowIdVector = CMDB.selectCardsId(query);
					// The page is the 1-based position of the new card's Id in the list of active
					// Ids. For example, Ids [4, 7, 9] with new Id 9 give page 3, and an Id not in
					// the list gives size+1.
					Id = CMDB.getCardId(name,columnVector);
				} catch (SQLException e) {
					request.getSession().setAttribute("error",new ErrorBean("card.jsp",e));
					return mapping.findForward("error");
				}
				page = 1;
				Enumeration enim = rowIdVector.elements();
				while (enim.hasMoreElements()) {
					ib = (IdBean) enim.nextElement();
					if (Id == ib.getId()) {
						break;
					}
					page++;
				}
				// Se la pagina calcolata supera il totale delle pagine più uno, resto all'ultima pagina
				int totpages = ((CardForm) form).getTotalPages();
				// For example, totpages 2 and page 5 give page 3. A totpages of 0 skips the clamp.
				if ((totpages != 0) && (page > totpages+1))
						page = totpages+1;

				request.getSession().setAttribute("mode","show");
				request.getSession().setAttribute("page",""+page);
				((CardForm) form).setCurrentPage(page);
				// Clearing "filter" drops the filters of every class, so the new card is reachable
				// in the unfiltered page list.
				request.getSession().setAttribute("filter",null);
				System.out.println(new StringBuffer("CA-create page is ").append(page).toString());
			}
			if (err==null) {
				((CardForm) form).reset(mapping,request);
				return mapping.findForward("create");
			}else {
				System.out.println("Scheda non creata");
				request.getSession().setAttribute("error",err);
				return mapping.findForward("error");
			}
	}

	/**
	 * Updates the card at the form's rowId with the posted values, sending only the columns that
	 * should be written.
	 */
	public ActionForward modify (
		ActionMapping		mapping,
		ActionForm 			form,
		HttpServletRequest 	request,
		HttpServletResponse response
		)	throws Exception {

		System.out.println("**MODIFY**");

		DBService db = (DBService) servlet.getServletContext().getAttribute("db");
		ErrorBean err  = null;
		CMDBclass CMDB = new CMDBclass(db);
		Vector columnVector = null;
		AssetBean bean = null;
		String name = ((CardForm) form).getName();
		columnVector = ((CardForm) form).getColumnVector();
		int id = ((CardForm) form).getRowId();
		System.out.println(new StringBuffer("rowId prima della modifica=").append(id).toString());
		Enumeration en = columnVector.elements();
		while (en.hasMoreElements()) {
			bean = (AssetBean)en.nextElement();
			// Notes and IdCategory are never written by this action. Once flagged, the second loop
			// cannot unflag them, because it only ever sets the flag to true.
			if (bean.getName().equals("Notes") || bean.getName().equals("IdCategory")) {
				bean.setToDelete(true);
				System.out.println(new StringBuffer("Removing ").append(bean.getName()).toString());
			}
		}

		String value = "";

		en = columnVector.elements();
		while (en.hasMoreElements()) {
			bean = (AssetBean)en.nextElement();
			value = request.getParameter(bean.getName());
			// An empty or "null" value clears an optional column by setting its value to null, but
			// drops a mandatory column from the update, so a mandatory column cannot be blanked.
			if (value==null || value.equals("") || value.equals("null")) {
				// a column the form does not post (e.g. "Status") keeps its value
				if (value==null || bean.getMandatory().equals("Y")) {
					bean.setToDelete(true);
				}
				else
					bean.setValue(null);
			}
			else {
				if (bean.getType().equals("bool")) {
					if (value.equals("S")) {
						value="true";
					}
					else {
						value="false";
					}
				}

				bean.setValue(value);
			}
			System.out.println(new StringBuffer("nome=").append(bean.getName()).append(" valore=").append(value).toString());
		}
		AssetBean ass=null;
		for (int ii=columnVector.size()-1; ii>-1; ii--) {
			ass = (AssetBean) columnVector.elementAt(ii);
			if (ass.isToDelete()) {
				columnVector.remove(ii);
			}
		}

		SecurityDescriptor user = null;
		String us=null;
		if (request.getSession().getAttribute("user")!=null) {
			user = (SecurityDescriptor) request.getSession().getAttribute("user");
			us = user.getUserName();
		}
		boolean ok = false;
		try {
			ok = CMDB.modifyCard(name,id, columnVector,us);
		} catch (SQLException e) {
			err = new ErrorBean("card.jsp", e);
		}
		request.getSession().setAttribute("mode","show");
		// Both a false result and an exception go to "error". When modifyCard returns false
		// without throwing, the session error attribute is set to null.
		if (ok && err==null) {
			System.out.println("Scheda modificata");
			((CardForm) form).reset(mapping,request);
			return mapping.findForward("modify");
		}
		else{
			request.getSession().setAttribute("error", err);
			System.out.println("Scheda non modificata");
			return mapping.findForward("error");
		}
	}

	/**
	 * Toggles the card's status instead of removing the row. Active ("A") or empty becomes "N",
	 * and any other status becomes "A".
	 */
	public ActionForward delete (
			ActionMapping		mapping,
			ActionForm 			form,
			HttpServletRequest 	request,
			HttpServletResponse response
			)	throws Exception {

			System.out.println("**DELETE**");

			DBService db = (DBService) servlet.getServletContext().getAttribute("db");
			ErrorBean err = null;
			CMDBclass CMDB = new CMDBclass(db);
			String className = ((CardForm) form).getName();
			int objId = ((CardForm) form).getRowId();
			String status = "";
			try {
				// If this lookup fails, status stays "" and "N" is still written. err also stays
				// set, so the request ends on the error forward even when setCardStatus succeeds.
				status = CMDB.getCardStatus(className,objId);
			} catch (SQLException e) {
				err = new ErrorBean("card.jsp", e);
			}
			if (status.equals("") || status.equals("A"))
				status = "N";
			else
				status = "A";

			System.out.println(new StringBuffer("Setting status ").append(status)
		                                   .append(" for ").append(className).append(" id=")
				                               .append(objId).toString());

			  // info sull'utente
			SecurityDescriptor user = null;
			String us=null;
			if (request.getSession().getAttribute("user")!=null) {
				user = (SecurityDescriptor) request.getSession().getAttribute("user");
				us = user.getUserName();
			}

			// richiamo metodo di CMDB per impostare lo stato dell'oggetto
			try {
				CMDB.setCardStatus(className, objId, status, us);
			} catch (SQLException e) {
				err = new ErrorBean("card.jsp", e);
			}
			if (err==null) {
				((CardForm) form).reset(mapping,request);
				return mapping.findForward("delete");
			} else {
				request.getSession().setAttribute("error",err);
				return mapping.findForward("error");
			}
	}

	/**
	 * Builds SQL conditions from the request parameters, fetches the Ids of the matching cards and
	 * stores them in the session filter map under this class.
	 */
	public ActionForward filter (
			ActionMapping		mapping,
			ActionForm 			form,
			HttpServletRequest 	request,
			HttpServletResponse response
			)	throws Exception {

			System.out.println("**FILTER**");

			Enumeration n = request.getParameterNames();
			String className = request.getParameter("name");
			String target="";
			String value="";
			String filter="";
			String f_value="";
			Vector rowIdVector = new Vector();
			Vector filterVector = new Vector();

			// Every non-blank parameter other than "&nbsp;" is a candidate value, and its operator
			// comes from the companion parameter "f_" plus its name. A parameter without a
			// recognised operator, such as "name", adds no condition.
			while (n.hasMoreElements()) {
				target = (String) n.nextElement();
				value = request.getParameter(target);
				if (value!=null && !value.trim().equals("") && !value.equals("&nbsp;")) {

					filter = new StringBuffer("f_").append(target).toString();
					f_value = request.getParameter(filter);
					// escape di identificatori e valori per la clausola SQL
					String sqlTarget = target.replace("\"", "\"\"");
					String sqlValue = value.replace("'", "''");
					// "uguale" and "=" both produce an equality test.
					if(f_value!=null && f_value.equals("uguale")){
						filter = new StringBuffer("\"").append(sqlTarget).append("\"='")
												   .append(sqlValue).append("'").toString();
						filterVector.add(filter);
					}
					else if (f_value!=null && f_value.equals("=")) {
						filter = new StringBuffer("\"").append(sqlTarget).append("\"='")
													   .append(sqlValue).append("'").toString();
						filterVector.add(filter);
					}
					else if (f_value!=null && f_value.equals("<")) {
						filter = new StringBuffer("\"").append(sqlTarget).append("\"<'")
				                  .append(sqlValue).append("'").toString();
						filterVector.add(filter);
					}
					else if (f_value!=null && f_value.equals(">")) {
						filter = new StringBuffer("\"").append(sqlTarget).append("\">'")
				                  .append(sqlValue).append("'").toString();
						filterVector.add(filter);
					}
					else if (f_value!=null && f_value.equals("contiene")) {
						filter = new StringBuffer("\"").append(sqlTarget).append("\" LIKE '%")
				                  .append(sqlValue).append("%'").toString();
						filterVector.add(filter);
					}
					else if (f_value!=null && f_value.equals("inizia con")) {
						filter = new StringBuffer("\"").append(sqlTarget).append("\" LIKE '")
				                  .append(sqlValue).append("%'").toString();
						filterVector.add(filter);
					}
				}
			}
			DBService db = (DBService) servlet.getServletContext().getAttribute("db");
			ErrorBean err = null;
			CMDBclass CMDB = new CMDBclass(db);
			try {
				// Conditions from relationFilter are appended after the attribute conditions. An
				// SQLException from either call is caught below.
				filterVector.addAll(relationFilter(request, form));
				rowIdVector = CMDB.selectFilteredCardsId(className, filterVector);
			} catch (SQLException e) {
				err = new ErrorBean("card.jsp", e);
			}
			if (err==null) {
				request.getSession().setAttribute("mode","show");
		    	Hashtable filterBean = null;
		    	// Only this class's entry is replaced, so filters saved for other classes survive.
		    	// The page goes back to 1 because the Id list has changed.
		    	if (request.getSession().getAttribute("filter")!=null){
		    		filterBean = (Hashtable) request.getSession().getAttribute("filter");
		    		filterBean.put(className,new FilterBean(className,rowIdVector));

		    	} else {
		    		filterBean = new Hashtable();
		    		filterBean.put(className,new FilterBean(className,rowIdVector));
		    	}
		    	request.getSession().setAttribute("filter", filterBean);
		    	((CardForm) form).setRowIdVector(rowIdVector);
		    	request.getSession().setAttribute("page","1");
				((CardForm) form).reset(mapping,request);
				return mapping.findForward("filter");
			}else {
				request.getSession().setAttribute("error",err);
				return mapping.findForward("error");
			}

	}

	/**
	 * Removes this class's filter and reloads the Ids of all its active cards into the form.
	 */
	public ActionForward nofilter (
		ActionMapping		mapping,
		ActionForm 			form,
		HttpServletRequest 	request,
		HttpServletResponse response
		)	throws Exception {

		System.out.println("**CLEARFILTER**");

		  // recupero il nome della classe di assets dalla richiesta
		String className = request.getParameter("name");
		// Recupero la mappa contenente i filtri e la aggiorno
		Hashtable filterBean = null;
		if (request.getSession().getAttribute("filter")!=null){
			filterBean = (Hashtable) request.getSession().getAttribute("filter");
			// When the session has no filter map, the null is written back unchanged below.
			if (filterBean.containsKey(className)){
				System.out.println(new StringBuffer("Removing ").append(className).toString());
				filterBean.remove(className);
			}
		}

		DBService db = (DBService) servlet.getServletContext().getAttribute("db");
		ErrorBean err = null;
		CMDBclass CMDB = new CMDBclass(db);
		Vector rowIdVector = null;

		// recupero gli id delle schede di questa classe
		try {
			// This is the same active-card Id query that create uses.
			rowIdVector = CMDB.selectCardsId(new StringBuffer("SELECT \"Id\" FROM \"").append(className.replace("\"", "\"\""))
												 .append("\" WHERE \"Status\"='A' ").toString());
		} catch (SQLException e) {
			err = new ErrorBean("card.jsp", e);
		}
		if (err==null) {
		    // setto rowIdVector in modo che replichi il vettore
			// degli id per tutte le schede di questa classe
			((CardForm) form).setRowIdVector(rowIdVector);
			request.getSession().setAttribute("filter",filterBean);
			((CardForm) form).reset(mapping,request);
			return mapping.findForward("filter");
		}
		else {
			request.getSession().setAttribute("error",err);
			return mapping.findForward("error");
		}

	}

	/**
	 * Switches the card list to the class named in the form's search field by storing that name as
	 * the form name and as the session "class" attribute.
	 */
	public ActionForward search (
	 		ActionMapping		mapping,
	 		ActionForm 			form,
	 		HttpServletRequest 	request,
	 		HttpServletResponse response
	 		)	throws Exception {
		System.out.println("**SEARCH**");

		String search = ((CardForm) form).getSearch();
		System.out.println(new StringBuffer("Search action=").append(search).toString());

		((CardForm) form).setName(search);
		request.getSession().setAttribute("class",search);
		((CardForm) form).reset(mapping,request);
		return mapping.findForward("search");

	}

	// condizioni del filtro oltre a quelle sugli attributi: nessuna per le schede, SearchAction aggiunge quelle sulle relazioni
	protected Vector relationFilter(HttpServletRequest request, ActionForm form) throws SQLException {
		// A new empty Vector is returned on each call, and filter appends its contents into its
		// own list.
		return new Vector();
	}
}
