/*
 * Struts form that collects a new category's type, sequence, description and status, plus the id
 * of the macro category it belongs to. Struts calls reset before filling the form from the
 * request. reset takes type and category id from request parameters when they are present,
 * otherwise from the session. It copies those parameters into the session, so later requests that
 * omit them keep the same values. The sequence comes only from the session.
 */
package it.comune.udine.cmdb.action_forms;

import javax.servlet.http.HttpServletRequest;

import org.apache.struts.action.ActionForm;
import org.apache.struts.action.ActionMapping;

public class CreateCategoryForm extends ActionForm 
{
	static final long serialVersionUID=1;

	private String method;
	private String ftype;
	private String fsequence; 	
	private String fdescription; 
	private String fstatus;
	private int macroCategoryId;

	public void reset(ActionMapping mapping, HttpServletRequest request)
	{
		this.method = "";
		String idcat = "";
		System.out.println("**CREATECATEGORYFORM RESET**");

		// The request parameter wins over the session value; if neither exists, ftype keeps
		// whatever it held before, because reset never clears it.
		if (request.getParameter("type") != null)
		{
			this.ftype = request.getParameter("type");
			request.getSession().setAttribute("type", this.ftype);
		}
		else
		{			
			if (request.getSession().getAttribute("type") != null)
			{
				this.ftype = (String)request.getSession().getAttribute("type");
			}	
		}
	
		// The sequence is read only from the session attribute "max", never from the request, and
		// the cast expects that attribute to be a String.
		if ((request.getSession().getAttribute("max")) != null)	
		{
			this.fsequence = (String)request.getSession().getAttribute("max");
		}
	
		// A non-numeric or empty idcategory makes parseInt throw NumberFormatException and fail
		// the reset; with no value anywhere, macroCategoryId keeps its earlier value.
		if ((request.getParameter("idcategory")) != null)
		{
			idcat = request.getParameter("idcategory");
			this.macroCategoryId = Integer.parseInt(idcat);
			request.getSession().setAttribute("idcategory", idcat);
		}
		else
		{			
			if (request.getSession().getAttribute("idcategory") != null)
			{
				idcat = (String)request.getSession().getAttribute("idcategory");
				this.macroCategoryId = Integer.parseInt(idcat);
			}	
		}	
		System.out.println("macroid="+this.macroCategoryId+" ftype="+this.ftype+" fsequence="+this.fsequence);
	}

	public String getFdescription() 
	{
		return this.fdescription;
	}

	public void setFdescription(String fdescription) 
	{
		this.fdescription = fdescription;
	}

	public String getFsequence() 
	{
		return this.fsequence;
	}

	public void setFsequence(String fsequence) 
	{
		this.fsequence = fsequence;
	}

	public String getFstatus() 
	{
		return this.fstatus;
	}

	public void setFstatus(String fstatus) 
	{
		this.fstatus = fstatus;
	}

	public String getFtype() 
	{
		return this.ftype;
	}

	public void setFtype(String ftype) 
	{
		this.ftype = ftype;
	}

	public String getMethod() 
	{
		return this.method;
	}

	public void setMethod(String method) 
	{
		this.method = method;
	}

/**
 * 	@return the macroCategoryId
 */
	public int getMacroCategoryId() 
	{
		return macroCategoryId;
	}
	
/**
 * 	@param macroCategoryId the macroCategoryId to set
 */	
	public void setMacroCategoryId(int macroCategoryId) 
	{
		this.macroCategoryId = macroCategoryId;
	}

}
