/*
 * On reset, builds the HTMLclass presentation for the relation filter popup. It loads the
 * attributes of the class named by the "searchname" parameter and collects the lookup entries of
 * each distinct lookup type among them. It then hands both to the presentation, together with the
 * "inputname" parameter and the form name. A SQLException is only printed, so the popup is still
 * built from whatever was loaded before the failure.
 */
package it.comune.udine.cmdb.action_forms;

import it.comune.udine.cmdb.collection.AttributeBean;
import it.comune.udine.cmdb.db.DBService;
import it.comune.udine.cmdb.elements.CMDBclass;
import it.comune.udine.cmdb.elements.CMDBlookup;
import it.comune.udine.cmdb.presentation.HTMLclass;

import java.sql.SQLException;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Vector;

import javax.servlet.http.HttpServletRequest;

import org.apache.struts.action.ActionForm;
import org.apache.struts.action.ActionMapping;

/**
 * Popup del filtro su una relazione (searchpopup.jsp?searchname=classe&inputname=campo): i campi
 * della classe collegata; fetchAll() scrive la condizione nel campo inputname della ricerca.
 */
public class SearchPopupForm extends ActionForm {

	static final long serialVersionUID = 1L;

	private HTMLclass presentation;

	public void reset(ActionMapping mapping, HttpServletRequest request) {
		System.out.println("**SEARCHPOPUPFORM RESET**");
		DBService db = (DBService) servlet.getServletContext().getAttribute("db");
		String name = request.getParameter("searchname");
		Vector attributeVector = new Vector();
		Vector lookupVector = new Vector();
		try {
			attributeVector = new CMDBclass(db).selectAllAttribute(name, "rw");
			CMDBlookup LOOKUP = new CMDBlookup(db);
			// Remembers the lookup types already loaded, so two attributes of the same lookup type
			// add its entries only once, with one query instead of two.
			Hashtable hash = new Hashtable();
			Enumeration en = attributeVector.elements();
			while (en.hasMoreElements()) {
				AttributeBean ab = (AttributeBean) en.nextElement();
				if (ab.getType().equals("lookup") && !hash.containsKey(ab.getLookup())) {
					hash.put(ab.getLookup(), ab.getLookup());
					lookupVector.addAll(LOOKUP.selectLookupByType(ab.getLookup()));
				}
			}
		} catch (SQLException e) {
			e.printStackTrace();
		}
		this.presentation = new HTMLclass();
		this.presentation.setClassName(name);
		// The class description comes from the first attribute's ClassBean; with no attributes it
		// stays unset.
		if (attributeVector.size() > 0)
			this.presentation.setClassDescription(((AttributeBean) attributeVector.elementAt(0))
					.getClassBean().getDescription());
		this.presentation.setAttributeVector(attributeVector);
		this.presentation.setLookupVector(lookupVector);
		this.presentation.setInputName(request.getParameter("inputname"));
		this.presentation.setFormName("searchPopupForm");
	}

	public HTMLclass getPresentation() {
		return presentation;
	}
}
