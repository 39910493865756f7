package it.comune.udine.cmdb.action_forms;

import it.comune.udine.cmdb.collection.CategoryBean;
import it.comune.udine.cmdb.db.DBService;
import it.comune.udine.cmdb.elements.CMDBcategory;

import java.sql.SQLException;

import javax.servlet.http.HttpServletRequest;

import org.apache.struts.action.ActionForm;
import org.apache.struts.action.ActionMapping;

/**
 * Struts form for editing one category entry, identified by type, sequence and the parent macro
 * category id.
 */
public class ModifyCategoryForm extends ActionForm {
	static final long serialVersionUID = 1L;
	private String method;
	private String ftype;
	private String fsequence;
	private String fdescription;
	private String fdefault;
	private String fstatus;
	private CategoryBean categoryBean;
    private int macroCategoryId;
    private int objid;
	/**
	 * Each key prefers the request parameter and falls back to the session; parameters found are
	 * stored in the session for later requests.
	 */
	public void reset(ActionMapping mapping, HttpServletRequest request) {
		method = "";
	    String idcat="";
	    System.out.println("**MODIFYCATEGORYFORM RESET**");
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
		if(request.getParameter("idcategory")!=null){
	      idcat = request.getParameter("idcategory");
	      // A non-numeric idcategory throws NumberFormatException out of reset.
	      macroCategoryId=Integer.parseInt(idcat);
	      request.getSession().setAttribute("idcategory", idcat);
	    } else if (request.getSession().getAttribute("idcategory")!=null){
	    	idcat = (String)request.getSession().getAttribute("idcategory");
	    	macroCategoryId=Integer.parseInt(idcat);
	    }
		DBService db = (DBService) servlet.getServletContext().getAttribute("db");
		System.out.println("ftype= sequence="+fsequence);
		CMDBcategory CATEGORY = new CMDBcategory(db);
	    // Without a type and sequence the form keeps whatever description, status and id it
	    // already holds.
	    if (ftype != null && fsequence != null){
	    	int number = Integer.parseInt(fsequence);
	    	try {
				// The lookup uses the macro category id plus the sequence number; if the query
				// finds nothing, categoryBean is null and the next lines throw.
				this.categoryBean = CATEGORY.selectCategoryByIds(this.macroCategoryId, number);
			} catch (SQLException e) {
				throw new RuntimeException(e);
			}
	    	this.fdescription = categoryBean.getDescription();
	    	this.fstatus = categoryBean.getStatus();
	    	this.objid = categoryBean.getId();
	    }
	    System.out.println("macroid="+this.macroCategoryId+" ftype="+ftype+" fsequence="+fsequence);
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
	 * @param type the type to set
	 */
	public void setFtype(String type) {
		this.ftype = type;
	}
	public String getMethod() {
		return method;
	}
	public void setMethod(String method) {
		this.method = method;
	}
	/**
	 * @return the categoryBean
	 */
	public CategoryBean getCategoryBean() {
		return categoryBean;
	}
	/**
	 * @param bean the categoryBean to set
	 */
	public void setCategoryBean(CategoryBean bean) {
		categoryBean = bean;
	}
	/**
	 * @return the macroCategoryId
	 */
	public int getMacroCategoryId() {
		return macroCategoryId;
	}
	/**
	 * @param macroCategoryId the macroCategoryId to set
	 */
	public void setMacroCategoryId(int macroCategoryId) {
		this.macroCategoryId = macroCategoryId;
	}
	/**
	 * @return the objid
	 */
	public int getObjid() {
		return objid;
	}
	/**
	 * @param objid the objid to set
	 */
	public void setObjid(int objid) {
		this.objid = objid;
	}
}
