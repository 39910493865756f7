/*
 * Struts dispatch action behind attribute creation. create turns the form into an AttributeBean
 * and asks CMDBclass to add it to the class named by the form. addType, addDefault and
 * loadDefaultLookup prefill the form's default for lookup attributes. The SQL type is built from
 * the chosen type plus the extra input and checked against SQL_TYPE before the database call;
 * lookup attributes skip that check and get SQL type int4 plus the lookup name. Errors become an
 * ErrorBean in the session and a forward to "error", and success sets session "close" to "ok".
 */
package it.comune.udine.cmdb.actions;

import it.comune.udine.cmdb.action_forms.CreateAttributeForm;
import it.comune.udine.cmdb.collection.AttributeBean;
import it.comune.udine.cmdb.collection.ErrorBean;
import it.comune.udine.cmdb.collection.LookupBean;
import it.comune.udine.cmdb.db.DBService;
import it.comune.udine.cmdb.elements.CMDBclass;
import it.comune.udine.cmdb.elements.CMDBlookup;

import java.sql.SQLException;
import java.util.Enumeration;
import java.util.Vector;
import java.util.regex.Pattern;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import org.apache.struts.action.ActionForm;
import org.apache.struts.action.ActionForward;
import org.apache.struts.action.ActionMapping;
import org.apache.struts.actions.DispatchAction;

/**
 * Applicazione CMDB.
 * @see it.comune.udine.cmdb.collection.AttributeBean
 */
public class CreateAttributeAction extends DispatchAction {

	/**
	 * Sintassi di un tipo SQL: nome, eventuale dimensione tra parentesi, eventuale array
	 */
	private static final Pattern SQL_TYPE = Pattern.compile(
			"[A-Za-z_][A-Za-z0-9_ ]*(\\(\\s*\\d+\\s*(,\\s*\\d+\\s*)?\\))?(\\[\\])?");

	/**
	 * Crea l'attributo
	 */
	public ActionForward create(ActionMapping mapping, ActionForm form, HttpServletRequest request, HttpServletResponse response)
			throws Exception {
		
		AttributeBean bean = new AttributeBean();
		
		String tabname = ((CreateAttributeForm)form).getClassName();
		String name = ((CreateAttributeForm)form).getAName();
		bean.setName(name);
		bean.setIndex(((CreateAttributeForm)form).getAIndex());
		String description = ((CreateAttributeForm)form).getADescription();
		bean.setDescription(description);
		String type = ((CreateAttributeForm)form).getAType();
		String SQLtype = "";
		String extraInput = "";
		String lookup = "";
		// costruzione SQLtype con parentesi di size: tipo(dimensione)
		if(type.equals("numeric")) {
			extraInput = ((CreateAttributeForm)form).getExtraInput();
			// A dot in the precision becomes a comma, so "10.2" yields numeric(10,2); the string
			// is not checked here, because SQL_TYPE validates it later in create.
			extraInput = extraInput.replace('.',',') ;
			SQLtype = type + "(" + extraInput + ")";
			bean.setSQLType(SQLtype);
		}
		else if(type.equals("varchar")) {
			extraInput = ((CreateAttributeForm)form).getExtraInput();
			// The size is appended in parentheses, e.g. 50 gives varchar(50).
			SQLtype = type + "(" + extraInput + ")";
			bean.setSQLType(SQLtype);
		}
		// LOOKUP
		else if(type.equals("lookup")) {
			lookup = ((CreateAttributeForm)form).getALookup();
			// Lookup attributes store an int4 column and keep the lookup name on the bean; SQLtype
			// stays empty, which is why the SQL_TYPE check below excludes lookups.
			bean.setSQLType("int4");
			bean.setLookup(lookup);
		}
		else {
			// Any other type name is used verbatim, with no size.
			SQLtype = type;
			bean.setSQLType(SQLtype);
		}
		// AMandatory is read from the request, not the form, and only "Y" attaches a default
		// value.
		String mandatory = request.getParameter("AMandatory");
		bean.setMandatory(mandatory);
		String defaultValue = null;
		if(mandatory.equals("Y")) {
			defaultValue = ((CreateAttributeForm)form).getADefault();
			if (!type.equals("lookup"))
				bean.setDefaultValue(defaultValue);
			else //LOOKUP
			{
				// For lookups the default is the selected lookup id as text, e.g. id 7 becomes
				// "7".
				int adl = ((CreateAttributeForm)form).getADefaultLookup();
				bean.setDefaultValue(adl+"");
			}
		}
		String basedsp = ((CreateAttributeForm)form).getBaseDSP();
		String base;
		// The baseDSP checkbox becomes the string "true" when ticked ("on"), otherwise "false".
		if(basedsp!= null && basedsp.equals("on"))
			base = "true";
		else
			base = "false";
		bean.setBaseDSP(base);
		String status = ((CreateAttributeForm)form).getAStatus();
		bean.setStatus(status);
		
		ErrorBean err = null;
		DBService db = (DBService)servlet.getServletContext().getAttribute("db");
		CMDBclass CMDB = new CMDBclass(db);
		boolean ok = false;
		try{
			// The pattern accepts a name of letters, digits, underscores and spaces, an optional
			// (n) or (n,m) size and an optional [] suffix, e.g. numeric(10,2) or varchar(50).
			// Anything else is thrown as an SQLException, so it follows the same error path as a
			// database failure.
			if(!type.equals("lookup") && !SQL_TYPE.matcher(SQLtype).matches())
				throw new SQLException("Tipo SQL non valido: " + SQLtype);
			ok = CMDB.createAttribute(tabname, bean);
		}
		catch(SQLException e) {
			err = new ErrorBean("createattribute.jsp", e);
		}
		// Both conditions are checked because createAttribute can return false without throwing,
		// which leaves err null.
		if(ok && err==null) {
			System.out.println("Tabella modificata");
			request.getSession().setAttribute("close", "ok");
			return mapping.findForward("create");
		}	
		else {
			System.out.println("Tabella non modificata "+tabname);
			request.getSession().setAttribute("error", err);
			return mapping.findForward("error");
		}
	}

	/**
	 * Aggiunge tipo
	 */
	public ActionForward addType(ActionMapping mapping, ActionForm form, HttpServletRequest request, HttpServletResponse response)
			throws Exception {

		// Only lookup types change the form: the values of the chosen lookup type are loaded, and
		// the form's default description and id are set before forwarding to addType. An
		// SQLException while loading is printed and treated like an empty list.
		String classname = ((CreateAttributeForm)form).getClassName();
		String type = ((CreateAttributeForm)form).getAType();
		DBService db = (DBService)servlet.getServletContext().getAttribute("db");
		CMDBlookup lookobj = new CMDBlookup(db);
		if(type.equals("lookup")) {
			String lookup = ((CreateAttributeForm)form).getALookup();
			LookupBean lb = null;
			Vector lookupVector = null;
			if(lookup != null) {
				try {
					lookupVector = lookobj.selectLookupByType(lookup);
				} catch (SQLException e) {
					e.printStackTrace();
				}
			}
			// The first value is the fallback, and the first value flagged isDefaultValue
			// overrides it and ends the scan. Example: values A, B(default), C give B.
			if(lookupVector != null && lookupVector.size() > 0) {
				// di default il primo valore, sostituito dal primo marcato come default
				lb = (LookupBean)lookupVector.elementAt(0);
				((CreateAttributeForm)form).setADefault(lb.getDescription());
				((CreateAttributeForm)form).setADefaultLookup(lb.getId());
				for(Enumeration en = lookupVector.elements(); en.hasMoreElements(); ) {
					lb =(LookupBean)en.nextElement();
					if(lb.isDefaultValue()) {
						((CreateAttributeForm)form).setADefault(lb.getDescription());
						((CreateAttributeForm)form).setADefaultLookup(lb.getId());
						break;
					}
				}
			}
		}//if lookup
		// The session class is set on every call, whether the type is lookup or not.
		request.getSession().setAttribute("class", classname);
		return mapping.findForward("addType");
	}

	/**
	 * Aggiunge valore di default
	 */
	public ActionForward addDefault(ActionMapping mapping, ActionForm form, HttpServletRequest request, HttpServletResponse response)
			throws Exception {

		// Uses the same default-prefill steps as addType, then forwards to addDefault.
		String classname = ((CreateAttributeForm)form).getClassName();
		String type = ((CreateAttributeForm)form).getAType();
		DBService db = (DBService)servlet.getServletContext().getAttribute("db");
		CMDBlookup LOOKUP = new CMDBlookup(db);
		if(type.equals("lookup")) {
			String lookup = ((CreateAttributeForm)form).getALookup();
			LookupBean lb = null;
			Vector lookupVector = null;
			if(lookup != null) {
				try {
					lookupVector = LOOKUP.selectLookupByType(lookup);
				} catch (SQLException e) {
					e.printStackTrace();
				}
			}
			if(lookupVector != null && lookupVector.size() > 0) {
				lb = (LookupBean)lookupVector.elementAt(0);
				((CreateAttributeForm)form).setADefault(lb.getDescription());
				((CreateAttributeForm)form).setADefaultLookup(lb.getId());
				for(Enumeration en = lookupVector.elements(); en.hasMoreElements(); ) {
					lb =(LookupBean)en.nextElement();
					if(lb.isDefaultValue()) {
						((CreateAttributeForm)form).setADefault(lb.getDescription());
						((CreateAttributeForm)form).setADefaultLookup(lb.getId());
						break;
					}
				}
			}
		}//if lookup
		request.getSession().setAttribute("class", classname);
		return mapping.findForward("addDefault");
	}
	
	/**
	 * Carica il valore di default del lookup
	 */
	public ActionForward loadDefaultLookup(ActionMapping mapping, ActionForm form, HttpServletRequest request, HttpServletResponse response)
	throws Exception {

		// Repeats the addDefault steps and also forwards to addDefault, not to a forward of its
		// own.
		String classname = ((CreateAttributeForm)form).getClassName();
		String type = ((CreateAttributeForm)form).getAType();
		DBService db = (DBService)servlet.getServletContext().getAttribute("db");
		CMDBlookup LOOKUP = new CMDBlookup(db);
		if(type.equals("lookup")) {
			String lookup = ((CreateAttributeForm)form).getALookup();
			LookupBean lb = null;
			Vector lookupVector = null;
			if(lookup != null) {
				try {
					lookupVector = LOOKUP.selectLookupByType(lookup);
				} catch (SQLException e) {
					e.printStackTrace();
				}
			}
			if(lookupVector != null && lookupVector.size() > 0) {
				lb = (LookupBean)lookupVector.elementAt(0);
				((CreateAttributeForm)form).setADefault(lb.getDescription());
				((CreateAttributeForm)form).setADefaultLookup(lb.getId());
				for(Enumeration en = lookupVector.elements(); en.hasMoreElements(); ) {
					lb =(LookupBean)en.nextElement();
					if(lb.isDefaultValue()) {
						((CreateAttributeForm)form).setADefault(lb.getDescription());
						((CreateAttributeForm)form).setADefaultLookup(lb.getId());
						break;
					}
				}
			}
		}//if lookup
		request.getSession().setAttribute("class", classname);
		return mapping.findForward("addDefault");
	}
}
