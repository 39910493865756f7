/*
 * Prepares, on each Struts reset, the notes view for one card of a CMDB class, paging through that
 * class's cards one card per page. The class name and page come from request parameters, fall back
 * to the session, and are written back to the session so later requests keep them. Card ids come
 * from the session filter saved for that class when there is one, and otherwise from every card
 * with Status 'A'. The page picks which id is shown. The card's attributes, values, lookup
 * options, labels and notes are then handed to the HTMLclass presentation, and the header's action
 * and navigation URLs are set from the user's permission and the page position.
 */
package it.comune.udine.cmdb.action_forms;

import it.comune.udine.cmdb.collection.AssetBean;
import it.comune.udine.cmdb.collection.AttributeBean;
import it.comune.udine.cmdb.collection.FilterBean;
import it.comune.udine.cmdb.collection.IdBean;
import it.comune.udine.cmdb.collection.LabelsBean;
import it.comune.udine.cmdb.db.DBService;
import it.comune.udine.cmdb.elements.CMDBclass;
import it.comune.udine.cmdb.elements.CMDBlookup;
import it.comune.udine.cmdb.presentation.HTMLclass;
import it.comune.udine.cmdb.utils.SecurityDescriptor;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.sql.SQLException;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Vector;

import javax.servlet.http.HttpServletRequest;

import org.apache.struts.action.ActionErrors;
import org.apache.struts.action.ActionForm;
import org.apache.struts.action.ActionMapping;

public class NoteForm extends ActionForm {
	static final long serialVersionUID = 1L;
	private String name;
	private String classDescription = "";
	private String method;
	private LabelsBean labelsBean;
	private String notes;
	private HTMLclass presentation;
	private Vector attributeBeanVector;
	private Vector columnVector;
	private Vector lookupVector;
	private Vector rowIdVector;
	/**
	 * One-based position in rowIdVector of the card being shown; it is set to 0 when the class has
	 * no matching cards.
	 */
	private int currentPage=1;
	/**
	 * Number of matching card ids, because each page shows exactly one card.
	 */
	private int totalPages = 0;
	/**
	 * Id of the card at currentPage; it is left unchanged when there are no cards.
	 */
	private int rowId;
	private String manager;
	

	/**
	 * The order of steps matters. The class and page are settled before the ids are read, the ids
	 * before rowId is picked, rowId before the card data is read, and currentPage must be final
	 * before the URLs that embed it are built.
	 */
	public void reset(ActionMapping mapping,HttpServletRequest request) {
		System.out.println("**NOTE RESET**");
		if (request.getParameter("class") != null) {
			this.name = request.getParameter("class");
			request.getSession().setAttribute("class", this.name);
		} else if (request.getSession().getAttribute("class") != null) {
			this.name = ((String) request.getSession().getAttribute("class"));
		} else {
			this.name = "Asset";
		}
		// The page is stored in the session as a String, so both branches parse it, and a
		// non-numeric value throws NumberFormatException. With neither source, currentPage keeps
		// whatever it already held (1 at start).
		if (request.getParameter("page") != null) {
			this.currentPage = Integer.parseInt(request.getParameter("page"));
			request.getSession().setAttribute("page", this.currentPage+"");
		} else if(request.getSession().getAttribute("page")!=null){
			this.currentPage = Integer.parseInt((String)request.getSession().getAttribute("page"));
		} 
		System.out.println("name="+this.name+" currentPage="+this.currentPage);
		DBService db = (DBService)servlet.getServletContext().getAttribute("db");
		String baseQuery ="";
		// double quotes inside the class name are escaped so it stays a single quoted identifier
		baseQuery = "SELECT \"Id\" FROM \""+this.name.replace("\"", "\"\"")+"\" WHERE \"Status\"='A'";
		Hashtable filter = null;
		FilterBean fb = null;
		CMDBclass CMDB = new CMDBclass(db);
		// The class record is loaded by name when the new CMDBclass has none. Its manager is used
		// further down to obtain the presentation.
		if(CMDB.getBean() == null){
			try {
				CMDB.setBean(CMDB.selectClassByName(this.name));
			} catch (SQLException e) {
				throw new RuntimeException(e);
			}
		}
		// The session filter map is keyed by class name, so a saved FilterBean query replaces the
		// base query only for its own class; other classes keep the unfiltered list.
		if(request.getSession().getAttribute("filter")!=null){
			filter = (Hashtable)request.getSession().getAttribute("filter");
			if(filter.containsKey(this.name)){
				// il filtro di questa classe esiste, lo prendo e lo utilizzo
				fb = (FilterBean)filter.get(this.name);
				try {
					this.rowIdVector = CMDB.selectCardsId(fb.getQuery());
				} catch (SQLException e) {
					throw new RuntimeException(e);
				}
			} else {
				try {
					this.rowIdVector = CMDB.selectCardsId(baseQuery);
				} catch (SQLException e) {
					throw new RuntimeException(e);
				}
			}
		}else{
			try {
				this.rowIdVector = CMDB.selectCardsId(baseQuery);
			} catch (SQLException e) {
				throw new RuntimeException(e);
			}
		}
		totalPages = rowIdVector.size();
		if (totalPages != 0){
			// page out of range (e.g. left in the session by another class): restart from the first one
			if (this.currentPage < 1 || this.currentPage > totalPages) {
				this.currentPage = 1;
				request.getSession().setAttribute("page", "1");
			}
			// Example: with ids [12, 40, 57] and page 2, elementAt(1) gives rowId 40.
			rowId = ((IdBean)rowIdVector.elementAt(this.currentPage-1)).getId();
		}else{
			// A page of 0 marks the empty case; the navigation links and header label below test
			// for it.
			this.currentPage = 0;
		}
		try {
			attributeBeanVector = CMDB.selectAllAttribute(this.name, "rw");
		} catch (SQLException e) {
			throw new RuntimeException(e);
		}
		if(attributeBeanVector!=null&&attributeBeanVector.size()>0)
			this.classDescription = ((AttributeBean)attributeBeanVector.elementAt(0)).getClassBean().getDescription();
		//considero anche baseDSPs
		Enumeration en = attributeBeanVector.elements(); 
		AttributeBean atb = null;
		boolean baseDSPs = false;
		
		// The loop stops at the first attribute whose baseDSP is "true". Only when one exists are
		// the card values and lookup options read.
		while(en.hasMoreElements()){
			atb = (AttributeBean)en.nextElement();
			if(atb.getBaseDSP().equals("true")){
				baseDSPs = true;
				break;
			}
		}
		if(baseDSPs){
			try {
				columnVector = CMDB.selectCard(this.name,rowId,attributeBeanVector);
			} catch (SQLException e) {
				throw new RuntimeException(e);
			}
			if(columnVector ==null)
				System.out.println("columnVector è nullo!");
			Enumeration enu = columnVector.elements();  
			lookupVector = new Vector();
			AssetBean ab=null;
			Vector options = null;
			if(enu ==null)
				System.out.println("enum è nullo");
			CMDBlookup LOOKUP= new CMDBlookup(db);
			// Each lookup-type column appends every option of its lookup type, so lookupVector
			// ends up as one flat list covering all lookup columns of the card.
			while (enu.hasMoreElements()){	//cerco se ci sono attributi di tipo lookup
				ab = (AssetBean)enu.nextElement();
				if(ab.getType().equals("lookup")){
					try {
						System.out.println("Getting lookup for "+ab.getLookup());
						options = LOOKUP.selectLookupByType(ab.getLookup());
					} catch (SQLException e) {
						throw new RuntimeException(e);
					}
					lookupVector.addAll(options);				
					}
			}
			System.out.println("lookup.size="+lookupVector.size());
		}
		try {
			labelsBean=  CMDB.selectCardLabels(this.name, rowId);
		} catch (SQLException e) {
			throw new RuntimeException(e);
		}
		//prendo le note corrispondenti a questa scheda.
		SecurityDescriptor user=null;
		if(request.getSession().getAttribute("user")!=null)
				user = (SecurityDescriptor)request.getSession().getAttribute("user");
		CMDB = CMDB.load(CMDB,CMDB.getBean().getManager());
		this.manager = CMDB.getBean().getManager();
		this.presentation = (HTMLclass)CMDB.getPresentation();
		// If reading the notes fails, the view still renders with null notes instead of aborting
		// the request.
		try {
			this.notes = CMDB.getCardNotes(this.name, rowId); 
		} catch (SQLException e) {
			this.notes = null;
		}
		CMDB = CMDB.load(CMDB,CMDB.getBean().getManager());
		this.presentation = (HTMLclass)CMDB.getPresentation();
		this.presentation.setAssetVector(columnVector);
		this.presentation.setLookupVector(lookupVector);
		this.presentation.setNotes(notes);
		this.presentation.setUser(user);
		this.presentation.setClassName(this.name);	
	    
		// The class name is encoded once and reused in every URL, so a name containing spaces or
		// '&' stays a single query parameter.
		String classParam = encodeParam(this.name);
		// With no user in the session, or without this permission, the create, modify and delete
		// links only show an alert.
		if(user != null && user.isAllowed(name, 2)){
			this.presentation.getHeader().getCreate().
				setUrl("card.jsp?class="+classParam+"&mode=create");
			this.presentation.getHeader().getModify().
		    	setUrl("card.jsp?class="+classParam+"&mode=modify&page="+this.currentPage);
		    this.presentation.getHeader().getDelete().
		    	setUrl("card.jsp?class="+classParam+"&page="+this.currentPage);
		}else{
			this.presentation.getHeader().getCreate().
				setUrl("javascript:alert('Non hai i permessi necessari');");
			this.presentation.getHeader().getModify().
		    	setUrl("javascript:alert('Non hai i permessi necessari');");
		    this.presentation.getHeader().getDelete().
		    	setUrl("javascript:alert('Non hai i permessi necessari');");
		}
		
	    this.presentation.getHeader().getFilter().
			setUrl("card.jsp?class="+classParam+"&mode=filter&page="+this.currentPage);
	    this.presentation.getHeader().getNofilter().
			setUrl("javascript:noteForm.method.value='nofilter';noteForm.submit();");
	    //gestisco qui i casi particolari (first, prev,last,next)
		if(this.currentPage ==0){
			this.presentation.getHeader().getFirst().setUrl("note.jsp?class="+classParam+"&page=0");
			this.presentation.getHeader().getPrev().setUrl("note.jsp?class="+classParam+"&page=0");
			this.presentation.getHeader().getNext().setUrl("note.jsp?class="+classParam+"&page=0");
		}else{
			// With a single card this branch wins, and next points to page 2; the range check
			// above turns such a request back into page 1.
			if(this.currentPage == 1){
				this.presentation.getHeader().getFirst().setUrl("note.jsp?class="+classParam+"&page=1");
				this.presentation.getHeader().getPrev().setUrl("note.jsp?class="+classParam+"&page=1");
				this.presentation.getHeader().getNext().setUrl("note.jsp?class="+classParam+"&page=2");
			}else if (this.currentPage == this.totalPages){
				this.presentation.getHeader().getFirst().setUrl("note.jsp?class="+classParam+"&page=1");
				this.presentation.getHeader().getPrev().setUrl("note.jsp?class="+classParam+"&page="+(this.totalPages-1));
				this.presentation.getHeader().getNext().setUrl("note.jsp?class="+classParam+"&page="+(this.totalPages));
			}else{
				this.presentation.getHeader().getFirst().setUrl("note.jsp?class="+classParam+"&page=1");
				this.presentation.getHeader().getPrev().setUrl("note.jsp?class="+classParam+"&page="+(this.currentPage-1));
				this.presentation.getHeader().getNext().setUrl("note.jsp?class="+classParam+"&page="+(this.currentPage+1));
			}
		}
		// Last always targets totalPages, which is page 0 when there are no cards.
		this.presentation.getHeader().getLast().setUrl("note.jsp?class="+classParam+"&page="+(this.totalPages));
	    this.presentation.getHeader().getPage().setCurrent(this.currentPage);
		this.presentation.getHeader().getPage().setTotal(this.totalPages);
		this.presentation.getHeader().getCheckFilter().setVisible(false);
		// labelsBean is used only when a card is actually shown.
		if(this.currentPage!=0)
			this.presentation.getHeader().getLabel().setLabel(this.classDescription+" - "+this.labelsBean.getCode()+"<BR>"+this.labelsBean.getDescription());
		else
			this.presentation.getHeader().getLabel().setLabel(" - ");
		//se la classe è 'presentation, blocco qualsiasi modifica
		if(this.name.equals("presentation")){
			this.presentation.getHeader().getCreate().
				setUrl("javascript:alert('Classe non modificabile');");
			this.presentation.getHeader().getModify().
		    	setUrl("javascript:alert('Classe non modificabile');");
		    this.presentation.getHeader().getDelete().
		    	setUrl("javascript:alert('Classe non modificabile');");
		}
	}

	/**
	 * URL-encodes a query value as UTF-8, for example "Server Room" becomes "Server+Room". Every
	 * Java platform supports UTF-8, so the exception branch is not expected to run.
	 */
	private static String encodeParam(String value) {
		try {
			return URLEncoder.encode(value, "UTF-8");
		} catch (UnsupportedEncodingException e) {
			throw new IllegalStateException(e);
		}
	}

	/**
	 * Always returns an empty ActionErrors, so no submission is rejected at this stage.
	 */
	public ActionErrors validate(ActionMapping mapping, HttpServletRequest request) {	
		System.out.println("**NOTE VALIDATE**");
	 	return new ActionErrors();
	}
	
	public HTMLclass getPresentation() {
		return presentation;
	}
	public void setPresentation(HTMLclass presentation) {
		this.presentation = presentation;
	}
	
		public int getCurrentPage() {
			return currentPage;
		}
		public void setCurrentPage(int currentPage) {
			this.currentPage = currentPage;
		}
		public String getMethod() {
			return method;
		}
		public void setMethod(String method) {
			this.method = method;
		}
		public String getName() {
			return name;
		}
		public void setName(String name) {
			this.name = name;
		}
		public int getRowId() {
			return rowId;
		}
		public void setRowId(int rowId) {
			this.rowId = rowId;
		}
		public Vector getRowIdVector() {
			return rowIdVector;
		}
		public void setRowIdVector(Vector rowIdVector) {
			this.rowIdVector = rowIdVector;
		}
		public int getTotalPages() {
			return totalPages;
		}
		public void setTotalPages(int totalPages) {
			this.totalPages = totalPages;
		}
		public Vector getAttributeBeanVector() {
			return attributeBeanVector;
		}
		public void setAttributeBeanVector(Vector attributeBeanVector) {
			this.attributeBeanVector = attributeBeanVector;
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
		public LabelsBean getLabelsBean() {
			return labelsBean;
		}
		public void setLabelsBean(LabelsBean labelsBean) {
			this.labelsBean = labelsBean;
		}
		public String getNotes() {
			return notes;
		}
		public void setNotes(String notes) {
			this.notes = notes;
		}
		public String getClassDescription() {
			return classDescription;
		}
		public void setClassDescription(String classDescription) {
			this.classDescription = classDescription;
		}
		public String getManager() {
			return manager;
		}
		public void setManager(String manager) {
			this.manager = manager;
		}
}
