/*
 * Prepares one page of a single-record ("card") view for a CMDB class and checks the values posted
 * back. reset works out the class, page and mode from request parameters, falling back to the
 * session. It lists the record ids of the class, or those of a session filter, and treats each id
 * as one page. It then loads the attributes and the chosen record's values and gathers lookup
 * options. All of this goes to the HTMLclass presentation along with permission-dependent action
 * links, navigation links and a deleted flag. validate runs later on the same form and checks
 * posted values against the column list that reset built.
 */
package it.comune.udine.cmdb.action_forms;

import it.comune.udine.cmdb.collection.AssetBean;
import it.comune.udine.cmdb.collection.AttributeBean;
import it.comune.udine.cmdb.collection.ClassBean;
import it.comune.udine.cmdb.collection.FilterBean;
import it.comune.udine.cmdb.collection.IdBean;
import it.comune.udine.cmdb.db.DBService;
import it.comune.udine.cmdb.elements.CMDBclass;
import it.comune.udine.cmdb.elements.CMDBlookup;
import it.comune.udine.cmdb.presentation.HTMLclass;
import it.comune.udine.cmdb.utils.SecurityDescriptor;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Vector;

import javax.servlet.http.HttpServletRequest;

import org.apache.struts.action.ActionErrors;
import org.apache.struts.action.ActionForm;
import org.apache.struts.action.ActionMapping;
import org.apache.struts.action.ActionMessage;

public class CardForm extends ActionForm {

	static final long serialVersionUID = 1;

	private String name;
	/**
	 * Stays empty when the class has no attributes, because it is taken from the first attribute's
	 * class bean.
	 */
	private String classDescription = "";
	private String method;
	private String mode;
	private String search;
	private Vector columnVector;
	private Vector rowIdVector;
	private Vector attributeBeanVector;
	private Vector lookupVector;
	/**
	 * Pages are 1-based; 0 means the id list was empty.
	 */
	private int currentPage = 1;
	private int totalPages = 0;
	private int rowId;	
	private Collection classCollection;
	private CMDBclass CMDB;	
	private HTMLclass presentation;

	public void reset(ActionMapping mapping, HttpServletRequest request) {
		System.out.println("**CARDFORM RESET**");
		DBService db = (DBService) this.servlet.getServletContext()
				.getAttribute("db");
		this.CMDB = new CMDBclass(db);
		// The class list is loaded only while null, so a form instance that is reset again keeps
		// its first list.
		if (this.classCollection == null) {
			this.classCollection = new ArrayList();
			try {
				this.classCollection = this.CMDB.selectAllClass();
			} catch (SQLException e) {
				throw new RuntimeException(e);
			}	
		}
		// The class comes from the request parameter, which is also saved in the session. Failing
		// that it comes from the session, and otherwise it is "Asset".
		if (request.getParameter("class") != null) {
			this.name = request.getParameter("class");    	      	
			request.getSession().setAttribute("class", this.name);		
		} else if (request.getSession().getAttribute("class") != null) {
			name = (String) request.getSession().getAttribute("class");
		} else {
			this.name = "Asset";
		}	
		ClassBean cb = null;
		// A non-zero classid overrides the class name and also becomes the CMDBclass bean. A
		// non-numeric value throws NumberFormatException.
		if (request.getParameter("classid") != null) {
			int classid = Integer.parseInt(request
					.getParameter("classid"));
			if (classid != 0) {
				try {
					cb = CMDB.selectClassById(classid);					
					this.CMDB.setBean(cb);
				} catch (SQLException e) {
					throw new RuntimeException(e);
				}
				this.name = cb.getName();
				request.getSession().setAttribute("class",this.name);
			}
		}
		// A page parameter is stored in the session as a String, which is why the fallback parses
		// a String.
		if (request.getParameter("page") != null) {
			this.currentPage = Integer
					.parseInt(request.getParameter("page"));
			request.getSession().setAttribute("page", String.valueOf(currentPage));
		} else if (request.getSession().getAttribute("page") != null) {
			System.out.println("currentPage=" + request.getSession().getAttribute("page"));
			this.currentPage = Integer.parseInt((String) request.getSession()
					.getAttribute("page"));
		}
		// The default mode is an empty string rather than null.
		if (request.getParameter("mode") != null) {
			this.mode = request.getParameter("mode");    	      	
			request.getSession().setAttribute("mode", this.mode);
		} else if (request.getSession().getAttribute("mode") != null) {
			this.mode = (String) request.getSession().getAttribute("mode");
		} else {
			this.mode = "";
		}
		System.out.println("mode="+this.mode+" classe="+this.name+" currentPage="+this.currentPage);
		String baseQuery = "";					
		// embedded double quotes are doubled so the class name stays a single quoted identifier
		baseQuery = "SELECT \"Id\" FROM \""+this.name.replace("\"", "\"\"")+"\" WHERE \"Status\"='A'";
		Hashtable filter = null;		
		FilterBean fb = null;					
		// The session filter maps class names to FilterBeans. Only a filter for this class
		// replaces the base query, which lists records with Status A.
		if (request.getSession().getAttribute("filter")!=null) {					 					
			filter = (Hashtable)request.getSession().getAttribute("filter"); 
			if (filter.containsKey(this.name)) {
				fb = (FilterBean)filter.get(this.name);						
				try {
					this.rowIdVector = this.CMDB.selectCardsId(fb.getQuery());
				} catch (SQLException e) {
					throw new RuntimeException(e);
				}
			} else {
				try {
					this.rowIdVector = this.CMDB.selectCardsId(baseQuery);
				} catch (SQLException e) {
					throw new RuntimeException(e);
				}
			}
		} else {
			try {
				this.rowIdVector = this.CMDB.selectCardsId(baseQuery);	
			} catch (SQLException e) {
				throw new RuntimeException(e);
			}			
		}
		// Because each page holds one card, the 1-based position of objid in the id list is its
		// page: the third id means page 3. An id not found (a deleted card) leaves the page
		// unchanged and that card is shown, so that it can be restored.
		int objid = 0;
		if (request.getParameter("objid") != null) {
			objid = Integer.parseInt(request.getParameter("objid"));
			// move to the page holding the requested card, if present
			if (objid != 0) {
				Enumeration eni = this.rowIdVector.elements();
				IdBean id = null;
				int pagina = 0;
				while (eni.hasMoreElements()) {
					pagina++;
					id = (IdBean) eni.nextElement();
					if (id.getId() == objid) {
						this.currentPage = pagina;
						objid = 0;
						break;
					}
				}
			}
			request.getSession().setAttribute("page", String.valueOf(currentPage));
		}
		// There is one card per page, so the page count equals the number of ids.
		this.totalPages = this.rowIdVector.size();		
		if(this.rowIdVector==null)System.out.println("rowIdVector è nullo!");
		// Clamps the page into 1..totalPages; an empty result sets page 0, which later blanks
		// every field value (unless objid names a card) and points all navigation links at page 0.
		if (this.rowIdVector.size() > 0) {
	    	if (this.currentPage < 1) {
	    		this.currentPage = 1;
	    	} else if (this.currentPage > this.totalPages) { 
	    		// current page out of range: restart from the first one
	    		this.currentPage = 1;
	    		request.getSession().setAttribute("page", String.valueOf(currentPage));
	    	}	
	    	// Pages are 1-based and the vector 0-based, so page 3 reads elementAt(2). When the
	    	// list is empty this line is skipped, and rowId keeps its earlier value unless objid
	    	// sets it.
	    	this.rowId = ((IdBean) this.rowIdVector.elementAt(this.currentPage - 1)).getId();
		} else {
			this.currentPage = 0;
		}		
		if (objid != 0) this.rowId = objid;
		if(this.rowId==0)System.out.println("rowId è nullo!");
		try {
			// The attributes are loaded in "rw" mode and passed to selectCard, which uses them to
			// choose which columns of the record to read.
			this.attributeBeanVector = this.CMDB.selectAllAttribute(this.name,"rw");			
		} catch (SQLException e) {			
			throw new RuntimeException(e);			
		}		
		if (this.attributeBeanVector!=null && this.attributeBeanVector.size() > 0) {			
			this.classDescription = ((AttributeBean)this.attributeBeanVector.elementAt(0)).getClassBean().getDescription();
		}
		try {
			this.columnVector = this.CMDB.selectCard(this.name,this.rowId,this.attributeBeanVector);
		} catch (SQLException e) {
			throw new RuntimeException(e);
		}
		if (this.columnVector==null)System.out.println("columnVector è nullo!");
		Enumeration enu = this.columnVector.elements();
		this.lookupVector = new Vector();
		AssetBean ab = null;
		Vector options = null;
		if (enu == null)System.out.println("enum è nullo");
		// Records which lookup types were already fetched, so the options of a type shared by
		// several columns are added once. Two columns of the same type cause one query.
		Hashtable hash = new Hashtable();
		CMDBlookup lookobj = new CMDBlookup(db);	
		while (enu.hasMoreElements()) {
			ab = (AssetBean) enu.nextElement();				
			if (ab.getType().equals("lookup")) {
				try {
					if (!hash.containsKey(ab.getLookup())) {
						System.out.println("Getting lookup for "+ab.getLookup());
						options = lookobj.selectLookupByType(ab.getLookup());
						hash.put(ab.getLookup(), ab.getLookup());
						if (options != null){	    			
							this.lookupVector.addAll(options);
						}
					}
				} catch (SQLException e) {
					throw new RuntimeException(e);
				}
			}
		}		
		System.out.println("lookup.size="+this.lookupVector.size());
		// The blanking acts on the AssetBeans in columnVector, which the presentation receives
		// below.
		if (this.currentPage == 0 && objid == 0) {						
			Enumeration eni = this.columnVector.elements();
			AssetBean asb = null;
			while (eni.hasMoreElements()) {
				asb = (AssetBean) eni.nextElement();					
				asb.setValue(null);
			}
		}
		// The bean is taken before load replaces CMDB, and its category goes to the presentation.
		// load receives the bean's manager and must return an object whose presentation is an
		// HTMLclass.
		ClassBean bean = this.CMDB.getBean();				
		SecurityDescriptor user = null;
		if (request.getSession().getAttribute("user") != null) {
			user = (SecurityDescriptor) request.getSession().getAttribute("user");
		}
		this.CMDB = this.CMDB.load(this.CMDB, this.CMDB.getBean().getManager());
		this.presentation = (HTMLclass) this.CMDB.getPresentation();		
		this.presentation.setClassName(this.name);
		this.presentation.setCategory(bean.getCategory());
		this.presentation.setAssetVector(this.columnVector);
		this.presentation.setClassCollection(this.classCollection);
		this.presentation.setLookupVector(this.lookupVector);	
		this.presentation.setClassDescription(this.classDescription);	
		this.presentation.setUser(user);		
		// The class name is URL-encoded once and reused in every link below.
		String classParam = encodeParam(this.name);
		// The create, modify and delete links are live only for a session user whom isAllowed
		// accepts for this class with 2. With no user, or one not allowed, each action shows a
		// permission alert.
		if (user != null && user.isAllowed(this.name,2)) {
			this.presentation.getHeader().getCreate().setUrl("card.jsp?class="+classParam+"&mode=create");
			this.presentation.getHeader().getModify().setUrl("card.jsp?class="+classParam+"&mode=modify&page="+this.currentPage);
			this.presentation.getHeader().getDelete().setUrl("javascript:if (confirm('Vuoi veramente cancellare questa scheda?')){cardForm.method.value='delete';cardForm.submit();}");
		} else {
			this.presentation.getHeader().getCreate().setUrl("javascript:alert('Non hai i permessi necessari');");
			this.presentation.getHeader().getModify().setUrl("javascript:alert('Non hai i permessi necessari');");
			this.presentation.getHeader().getDelete().setUrl("javascript:alert('Non hai i permessi necessari');");
		}
		this.presentation.getHeader().getFilter().setVisible(false);		
		this.presentation.getHeader().getNofilter().setVisible(false);		
		// Example with 5 pages: page 3 links back to 2 and on to 4, page 5 keeps next on 5, and
		// last always points to 5. On page 1, next points at page 2 even when there is only one
		// page; reset then finds 2 out of range and falls back to page 1.
		if (this.currentPage == 0) {
			this.presentation.getHeader().getFirst().setUrl("card.jsp?class="+classParam+"&page=0");
			this.presentation.getHeader().getPrev().setUrl("card.jsp?class="+classParam+"&page=0");							
		    this.presentation.getHeader().getNext().setUrl("card.jsp?class="+classParam+"&page=0");		   
		} else if (this.currentPage == 1) {					
			this.presentation.getHeader().getFirst().setUrl("card.jsp?class="+classParam+"&page=1");
		    this.presentation.getHeader().getPrev().setUrl("card.jsp?class="+classParam+"&page=1");
		    this.presentation.getHeader().getNext().setUrl("card.jsp?class="+classParam+"&page=2");
		} else if (this.currentPage == this.totalPages) {		
			this.presentation.getHeader().getFirst().setUrl("card.jsp?class="+classParam+"&page=1");
		    this.presentation.getHeader().getPrev().setUrl("card.jsp?class="+classParam+"&page="+(this.totalPages-1));
		    this.presentation.getHeader().getNext().setUrl("card.jsp?class="+classParam+"&page="+this.totalPages);
		} else {		
			this.presentation.getHeader().getFirst().setUrl("card.jsp?class="+classParam+"&page=1");
		    this.presentation.getHeader().getPrev().setUrl("card.jsp?class="+classParam+"&page="+(this.currentPage-1));		
		    this.presentation.getHeader().getNext().setUrl("card.jsp?class="+classParam+"&page="+(this.currentPage+1));
		}
		this.presentation.getHeader().getLast().setUrl("card.jsp?class="+classParam+"&page="+this.totalPages);
		this.presentation.getHeader().getPage().setCurrent(this.currentPage);
		this.presentation.getHeader().getPage().setTotal(this.totalPages);
		this.presentation.getHeader().getLabel().setLabel("&nbsp;");
		this.presentation.setFormName("cardForm");		

		this.presentation.getHeader().getCheckFilter().setVisible(false);		    
		String stat = "";
		try {
			// A status that is non-empty and not "A" marks the card as deleted in the
			// presentation. An empty status is treated like "A".
			stat = this.CMDB.getCardStatus(this.name, this.rowId);
		} catch (SQLException e) {
			throw new RuntimeException(e);
		}
		if (!stat.equals("") && !stat.equals("A")) { 	    		
	    	this.presentation.setDeleted(true);
		} else {
	    	this.presentation.setDeleted(false);
		}		  			
		// This runs after the permission block, so for the Asset class these alerts replace the
		// action links for every user.
		if (this.name.equals("Asset")) { 		
			this.presentation.getHeader().getCreate().setUrl("javascript:alert('Classe non modificabile');");
			this.presentation.getHeader().getModify().setUrl("javascript:alert('Classe non modificabile');");
			this.presentation.getHeader().getDelete().setUrl("javascript:alert('Classe non modificabile');");
		}
	}

	/**
	 * Only the create and modify posts are validated; filter, search, delete and the rest pass.
	 */
	public ActionErrors validate(ActionMapping mapping, HttpServletRequest request) {
		System.out.println("**VALIDATE**");				
		// The method is read from the request parameter, not from the form's method property.
		String method = request.getParameter("method");
		System.out.println("Method is " + method);
		ActionErrors errors = new ActionErrors();
		AssetBean ab = null;
		String tname = "";
		String tdescription = "";
		String target = "";
		// Relies on reset having filled columnVector for this form.
		Enumeration en = this.columnVector.elements();
		while (("create".equals(method) || "modify".equals(method)) && en.hasMoreElements() ) {
			ab = (AssetBean) en.nextElement();
			// Mandatory fields must be non-blank after trimming. An int4 value must parse as an
			// int, float8 and numeric as a double, and a varchar must not exceed the attribute
			// length. With a length of 10, a 12-character value adds par.length.invalid with
			// "description=10". Each error is keyed by the attribute name.
			if (ab.getMandatory().equals("Y")){
				tname = ab.getName();
				tdescription = ab.getDescription();
				target = request.getParameter(tname);
				if (target == null || target.trim().equals("")) {
					errors.add(tname, new ActionMessage("par.required",tdescription));
				} else {					
					if (ab.getType().equals("int4")) {						
						try {
							Integer.parseInt(target);
						} catch (java.lang.NumberFormatException e) {							
							errors.add(tname, new ActionMessage("par.precision.to.integer",tdescription));
						}						
					}				
					if (ab.getType().equals("float8")) {											  
						try {
							Double.parseDouble(target);
						} catch (java.lang.NumberFormatException e) {							
							errors.add(tname, new ActionMessage("par.precision.to.double",tdescription));
						}
					}					
					if (ab.getType().equals("numeric")){						
						try {
							Double.parseDouble(target);
						} catch (java.lang.NumberFormatException e) {																		
							errors.add(tname, new ActionMessage("par.precision.to.double",tdescription));
						}
					}
					if (ab.getType().equals("varchar")){					
						if (target.length() > ab.getLength()){							
							errors.add(tname, new ActionMessage("par.length.invalid",tdescription+"="+ab.getLength()));
						}
					}
				}
			}else{
				// Optional fields get the same type checks, but only when a non-blank value is
				// sent.
				tname = ab.getName();				
				tdescription = ab.getDescription();
				target = request.getParameter(tname);	
				System.out.println("target value="+target);
				if (target != null && !target.trim().equals("")) {
					if (ab.getType().equals("int4")){					
						try{
							Integer.parseInt(target);
						}catch (java.lang.NumberFormatException e){																		
							errors.add(tname, new ActionMessage("par.precision.to.integer",tdescription));
						}
					}	
					if (ab.getType().equals("float8")){					
						try{
							Double.parseDouble(target);
						}catch (java.lang.NumberFormatException e){																		
							errors.add(tname, new ActionMessage("par.precision.to.double",tdescription));
						}
					}
					if (ab.getType().equals("numeric")){						
						try{
							Double.parseDouble(target);
						}catch (java.lang.NumberFormatException e){																		
							errors.add(tname, new ActionMessage("par.precision.to.double",tdescription));
						}
					}
					if (ab.getType().equals("varchar")){					
						if (target.length() > ab.getLength()){							
							errors.add(tname, new ActionMessage("par.length.invalid",tdescription+"="+ab.getLength()));
						}
					}
				}
			}
		}
		return errors;
	}

	/**
	 * URL-encodes a value as UTF-8, so "Server Room" becomes "Server+Room". UTF-8 is a charset
	 * every Java platform must support, so the exception branch is not expected to run.
	 */
	private static String encodeParam(String value) {
		try {
			return URLEncoder.encode(value, "UTF-8");
		} catch (UnsupportedEncodingException e) {
			throw new IllegalStateException(e);
		}
	}

	public HTMLclass getPresentation() {
		return presentation;
	}

	public void setPresentation(HTMLclass presentation) {
		this.presentation = presentation;
	}
	
	public Vector getAttributeBeanVector() {
		return this.attributeBeanVector;
	}

	public void setAttributeBeanVector(Vector attributeBeanVector){
		this.attributeBeanVector = attributeBeanVector;
	}
	
	public Collection getClassCollection() {
		return this.classCollection;
	}

	public void setClassCollection(Collection classCollection){
		this.classCollection = classCollection;
	}

	public Vector getColumnVector(){
		return this.columnVector;
	}

	public void setColumnVector(Vector columnVector){
		this.columnVector = columnVector;
	}

	public int getCurrentPage(){
		return this.currentPage;
	}

	public void setCurrentPage(int currentPage){
		this.currentPage = currentPage;
	}

	public Vector getLookupVector() {
		return this.lookupVector;
	}

	public void setLookupVector(Vector lookupVector){
		this.lookupVector = lookupVector;
	}
	
	public String getMethod() {
		return method;
	}

	public void setMethod(String method) {
		this.method = method;
	}

	public String getName(){
		return this.name;
	}

	public void setName(String name){
		this.name = name;
	}

	public int getRowId(){
		return this.rowId;
	}

	public void setRowId(int rowId){
		this.rowId = rowId;
	}

	public Vector getRowIdVector(){
		return this.rowIdVector;
	}

	public void setRowIdVector(Vector rowIdVector){
		this.rowIdVector = rowIdVector;
	}

	public String getSearch(){
		return this.search;
	}

	public void setSearch(String search){
		this.search = search;
	}

	public int getTotalPages(){
		return this.totalPages;
	}

	public void setTotalPages(int totalPages){
		this.totalPages = totalPages;
	}

	public String getMode() {
		return this.mode;
	}

	public void setMode(String mode) {
		this.mode = mode;
	}
	
	public String getClassDescription() {
		return this.classDescription;
	}

	public void setClassDescription(String classDescription) {
		this.classDescription = classDescription;
	}	
	
}
