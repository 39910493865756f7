/*
 * Backs a Struts form for editing one lookup entry: reset takes the lookup type and sequence
 * number from the request, or from the session when absent, saves request values back to the
 * session, and loads the entry through CMDBlookup into lookupBean.
 */
package it.comune.udine.cmdb.action_forms;

import it.comune.udine.cmdb.collection.LookupBean;
import it.comune.udine.cmdb.db.DBService;
import it.comune.udine.cmdb.elements.CMDBlookup;

import java.sql.SQLException;

import javax.servlet.http.HttpServletRequest;

import org.apache.struts.action.ActionForm;
import org.apache.struts.action.ActionMapping;

public class ModifyLookupForm extends ActionForm {
	static final long serialVersionUID = 1L;
	private String method;
	private String ftype;
	private String fsequence;
	private String fdescription;
	private String fdefault;
	private String fstatus;
	/**
	 * Reassigned only when type and sequence are both known and the query does not throw;
	 * otherwise it keeps its earlier value.
	 */
	private	LookupBean lookupBean;
	/**
	 * fdescription, fdefault and fstatus are not set here; they are filled only through their
	 * setters, such as from posted form fields.
	 */
	public void reset(ActionMapping mapping, HttpServletRequest request) {
		method = "";
		DBService db = (DBService) servlet.getServletContext().getAttribute("db");
		CMDBlookup LOOKUP = new CMDBlookup(db);
		if(request.getParameter("type")!=null){
	      ftype = request.getParameter("type");
	      request.getSession().setAttribute("type",ftype);
	    } else if (request.getSession().getAttribute("type")!=null){
	    	ftype = (String)request.getSession().getAttribute("type");
	    }
		if(request.getParameter("sequence")!=null){
	      fsequence = request.getParameter("sequence");
	      request.getSession().setAttribute("sequence",fsequence);
	    } else if (request.getSession().getAttribute("sequence")!=null){
	    	fsequence = (String)request.getSession().getAttribute("sequence");
	    }
		System.out.println("ftype="+ftype+" sequence="+fsequence);
	    int number;
	    if (ftype != null && fsequence != null){
	    	// sequence must be a whole number; text such as "x" makes parseInt throw
	    	// NumberFormatException out of reset.
	    	number = Integer.parseInt(fsequence);
	    	try {
				lookupBean = LOOKUP.selectLookupByTypeNumber(ftype, number);
			} catch (SQLException e) {
				// A database error is only printed, unlike ModifyAttributeForm, which rethrows it,
				// so the page goes on with the previous lookupBean.
				e.printStackTrace();
			}
	    }
    }
	/**
	 * @return fdefault
	 */
	public String getFdefault() {
		return fdefault;
	}
	/**
	 * @param fdefault the fdefault to set
	 */
	public void setFdefault(String fdefault) {
		this.fdefault = fdefault;
	}
	/**
	 * @return the fdescription
	 */
	public String getFdescription() {
		return fdescription;
	}
	/**
	 * @param fdescription the fdescription to set
	 */
	public void setFdescription(String fdescription) {
		this.fdescription = fdescription;
	}
	/**
	 * @return the fsequence
	 */
	public String getFsequence() {
		return fsequence;
	}
	/**
	 * @param fsequence the fsequence to set
	 */
	public void setFsequence(String fsequence) {
		this.fsequence = fsequence;
	}
	/**
	 * @return the fstatus
	 */
	public String getFstatus() {
		return fstatus;
	}
	/**
	 * @param fstatus the fstatus to set
	 */
	public void setFstatus(String fstatus) {
		this.fstatus = fstatus;
	}
	/**
	 * @return the type
	 */
	public String getFtype() {
		return ftype;
	}
	/**
	 * @param ftype the type to set
	 */
	public void setFtype(String ftype) {
		this.ftype = ftype;
	}
	/**
	 * @return the lookupBean
	 */
	public LookupBean getLookupBean() {
		return lookupBean;
	}
	/**
	 * @param lookupBean the lookupBean to set
	 */
	public void setLookupBean(LookupBean lookupBean) {
		this.lookupBean = lookupBean;
	}
	public String getMethod() {
        return method;
    }
    public void setMethod(String method) {
        this.method = method;
    }
}
