/*
 * Loads, on each Struts reset, one card chosen by class name and object id from the request and
 * prepares it for a popup. It reads the class's attributes, the card's values and the options of
 * its lookup columns. These go to the presentation together with the class category, description
 * and session user, with the header hidden. It also reads the card's status, writes "A" when none
 * is stored, and marks the presentation deleted for any status other than "" or "A".
 */
package it.comune.udine.cmdb.action_forms;

import it.comune.udine.cmdb.collection.AssetBean;
import it.comune.udine.cmdb.collection.AttributeBean;
import it.comune.udine.cmdb.collection.ClassBean;
import it.comune.udine.cmdb.collection.LookupBean;
import it.comune.udine.cmdb.db.DBService;
import it.comune.udine.cmdb.elements.CMDBclass;
import it.comune.udine.cmdb.elements.CMDBlookup;
import it.comune.udine.cmdb.presentation.HTMLclass;
import it.comune.udine.cmdb.utils.SecurityDescriptor;

import java.sql.SQLException;
import java.util.Enumeration;
import java.util.Vector;

import javax.servlet.http.HttpServletRequest;

import org.apache.struts.action.ActionErrors;
import org.apache.struts.action.ActionForm;
import org.apache.struts.action.ActionMapping;

public class PopupInfoCardForm  extends ActionForm {
	static final long serialVersionUID = 1L;
	private String className;
	private String classDescription="";
	private String method;
	private int classId;
	private int objId;
	private HTMLclass presentation;
	private Vector columnVector;
	private Vector attributeBeanVector;
	private Vector lookupVector;
	
	/**
	 * Unlike the notes form, the class name is not saved to the session and has no default. objId
	 * keeps its previous value when the request has no objid.
	 */
	public void reset(ActionMapping mapping,HttpServletRequest request){
		// Recreated on every reset, so lookup options from a previously shown card are not carried
		// over.
		this.lookupVector = new Vector();
		System.out.println("**POPUPINFOCARD RESET**");
		if (request.getParameter("class") != null) {
			this.className = request.getParameter("class");
		} else if (request.getSession().getAttribute("class") != null) {
			this.className = ((String) request.getSession().getAttribute("class"));
		}
		if (request.getParameter("classid") != null) {
			this.classId = Integer.parseInt(request.getParameter("classid"));
		} 
		if (request.getParameter("objid") != null) {
			this.objId = Integer.parseInt(request.getParameter("objid"));
		} 
		
		DBService db = (DBService)servlet.getServletContext().getAttribute("db");
		CMDBclass CMDB = new CMDBclass(db);
		// A failure here is only printed. The later getBean().getManager() call still depends on
		// this record being set.
		if(CMDB.getBean() == null){
			try {
				CMDB.setBean(CMDB.selectClassByName(this.className));
			} catch (SQLException e) {
				e.printStackTrace();
			}
		}
		try {
			
			attributeBeanVector = CMDB.selectAllAttribute(this.className, "rw");
		} catch (SQLException e) {
			throw new RuntimeException(e);
		}
		if(attributeBeanVector!=null&&attributeBeanVector.size()>0)
			this.classDescription = ((AttributeBean)attributeBeanVector.elementAt(0)).getClassBean().getDescription();
		try {
			columnVector = CMDB.selectCard(this.className,this.objId,attributeBeanVector);
		} catch (SQLException e) {
			throw new RuntimeException(e);
		}
		
		
		if(columnVector ==null)
			System.out.println("columnVector è nullo!");
		Enumeration enu = columnVector.elements();  
		AssetBean ab=null;
		Vector options = new Vector();
		if(enu ==null)
			System.out.println("enum è nullo");
		CMDBlookup LOOKUP= new CMDBlookup(db);
		// Each lookup-type column adds all options of its type, one by one, giving a single flat
		// option list for the popup.
		while (enu.hasMoreElements()){	//cerco se ci sono attributi di tipo lookup
			ab = (AssetBean)enu.nextElement();
			if(ab.getType().equals("lookup")){
				try {
					options = LOOKUP.selectLookupByType(ab.getLookup());
				} catch (SQLException e) {
					throw new RuntimeException(e);
				}
				Enumeration en = options.elements();
				LookupBean lb=null;
				while(en.hasMoreElements()){
					lb = (LookupBean)en.nextElement();
					lookupVector.add(lb);
				}
			}
		}
		ClassBean bean =  new ClassBean();
		try {
			// The class record is read again here for its category, which the presentation
			// receives.
			bean =   CMDB.selectClassByName(this.className);
		} catch (SQLException e) {
			throw new RuntimeException(e);
		}
		
		SecurityDescriptor user = null;
		String us= null;
		// The user name is captured only when a user is logged in; it is passed to the status
		// write below, and is null otherwise.
		if(request.getSession().getAttribute("user")!=null){
			user = (SecurityDescriptor)request.getSession().getAttribute("user");
			us = user.getUserName();
		}
		CMDB = CMDB.load(CMDB,CMDB.getBean().getManager());
		this.presentation = (HTMLclass)CMDB.getPresentation();
		this.presentation.setClassName(this.className);	
	    this.presentation.setAssetVector(this.columnVector);
	    this.presentation.setLookupVector(this.lookupVector);
	    this.presentation.setCategory(bean.getCategory());
	    this.presentation.setClassDescription(this.classDescription);
	    this.presentation.setUser(user);
	    this.presentation.getHeader().setVisible(false);
	    String stat = "";
		try {
			stat = CMDB.getCardStatus(className,objId);
		} catch (SQLException e) {
			throw new RuntimeException(e);
		}
		// A card with no stored status gets "A" written together with the user name, so later
		// reads return "A".
		if(stat==null)  {
			try {
				CMDB.setCardStatus(className,objId,"A",us);
				stat = "A";
			} catch (SQLException e) {
				throw new RuntimeException(e);
			}
		}
		// An empty status and "A" both count as not deleted; any other value marks the card
		// deleted.
		if(stat.equals("")||stat.equals("A"))
			this.presentation.setDeleted(false);
		else
			this.presentation.setDeleted(true);
	    
	}
	
	/**
	 * Always returns an empty ActionErrors, so the popup request is never rejected by validation.
	 */
	public ActionErrors validate(ActionMapping mapping, HttpServletRequest request) {	
		System.out.println("**VALIDATE**");
	 	return new ActionErrors();
	}

	public Vector getAttributeBeanVector() {
		return attributeBeanVector;
	}

	public void setAttributeBeanVector(Vector attributeBeanVector) {
		this.attributeBeanVector = attributeBeanVector;
	}

	

		
public int getClassId() {
		return classId;
	}

	public void setClassId(int classId) {
		this.classId = classId;
	}

	public String getClassName() {
		return className;
	}

	public void setClassName(String className) {
		this.className = className;
	}

		public Vector getColumnVector() {
		return columnVector;
	}

	public void setColumnVector(Vector columnVector) {
		this.columnVector = columnVector;
	}

	public Vector getLookupVector() {
		return lookupVector;
	}

	public void setLookupVector(Vector lookupVector) {
		this.lookupVector = lookupVector;
	}

	public String getMethod() {
			return method;
		}

		

		public void setMethod(String method) {
			this.method = method;
		}

	public int getObjId() {
			return objId;
		}

		public void setObjId(int objId) {
			this.objId = objId;
		}

		public String getClassDescription() {
			return classDescription;
		}

		public void setClassDescription(String classDescription) {
			this.classDescription = classDescription;
		}

		public HTMLclass getPresentation() {
			return presentation;
		}

		public void setPresentation(HTMLclass presentation) {
			this.presentation = presentation;
		}
}
