/*
 * Prepares the form for creating a lookup entry. On each reset it clears method and takes the type
 * from the "type" request parameter, or else from the session. It takes the proposed sequence from
 * the session attribute "max", which LookupForm's reset sets to the last entry's sequence plus
 * one. Description and status are left to Struts to fill from the submitted page.
 */
package it.comune.udine.cmdb.action_forms;

import javax.servlet.http.HttpServletRequest;

import org.apache.struts.action.ActionForm;
import org.apache.struts.action.ActionMapping;

/**
 * Form per creare una voce di lookup; il tipo viene dal parametro o dalla sessione, la sequenza
 * dalla sessione (max, impostata dalla pagina dei lookup).
 */
public class CreateLookupForm extends ActionForm {
	static final long serialVersionUID = 1L;

	private String method;
	private String ftype;
	private String fsequence;
	private String fdescription;
	private String fstatus;

	public void reset(ActionMapping mapping, HttpServletRequest request) {
		this.method = "";
		System.out.println("**CREATELOOKUPFORM RESET**");
		// The parameter wins over the session, and writing it back lets a later request without
		// "type" find the same type; if neither is present, ftype keeps whatever value it already
		// had.
		if (request.getParameter("type") != null) {
			this.ftype = request.getParameter("type");
			request.getSession().setAttribute("type", this.ftype);
		} else if (request.getSession().getAttribute("type") != null) {
			this.ftype = (String) request.getSession().getAttribute("type");
		}
		// If "max" is missing, fsequence keeps its previous value; it stays a String and is not
		// parsed here.
		if (request.getSession().getAttribute("max") != null) {
			this.fsequence = (String) request.getSession().getAttribute("max");
		}
		System.out.println("ftype=" + this.ftype + " fsequence=" + this.fsequence);
	}

	public String getMethod() {
		return method;
	}

	public void setMethod(String method) {
		this.method = method;
	}

	public String getFtype() {
		return ftype;
	}

	public void setFtype(String ftype) {
		this.ftype = ftype;
	}

	public String getFsequence() {
		return fsequence;
	}

	public void setFsequence(String fsequence) {
		this.fsequence = fsequence;
	}

	public String getFdescription() {
		return fdescription;
	}

	public void setFdescription(String fdescription) {
		this.fdescription = fdescription;
	}

	public String getFstatus() {
		return fstatus;
	}

	public void setFstatus(String fstatus) {
		this.fstatus = fstatus;
	}
}
