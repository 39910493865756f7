/*
 * A Struts form whose reset builds the popup view of one configuration item and its relations. It
 * resolves the class from the request, the session or a default, and finds the item's position
 * among the class's active cards. It then loads the item's attribute values, lookup options, one
 * subpage of relations, per-domain relation counts and labels. All of these are handed to an
 * HTMLclass presentation whose header links and create button depend on the session user's
 * permissions. The session attributes "relationForm", "class", "classToForward", "pageToForward"
 * and "cardinHashTable" carry results to other requests, and the getters expose what reset loaded.
 */
package it.comune.udine.cmdb.action_forms;

import it.comune.udine.cmdb.collection.AssetBean;
import it.comune.udine.cmdb.collection.AttributeBean;
import it.comune.udine.cmdb.collection.ClassBean;
import it.comune.udine.cmdb.collection.IdBean;
import it.comune.udine.cmdb.collection.LabelsBean;
import it.comune.udine.cmdb.collection.RelationBean;
import it.comune.udine.cmdb.db.DBService;
import it.comune.udine.cmdb.elements.CMDBclass;
import it.comune.udine.cmdb.elements.CMDBlookup;
import it.comune.udine.cmdb.elements.CMDBmap;
import it.comune.udine.cmdb.presentation.HTMLclass;
import it.comune.udine.cmdb.utils.SecurityDescriptor;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.sql.SQLException;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Vector;

import javax.servlet.http.HttpServletRequest;

import org.apache.struts.action.ActionForm;
import org.apache.struts.action.ActionMapping;

public class PopupInfoRelationForm extends org.apache.struts.action.ActionForm { 

    static final long serialVersionUID = 1L;

    private String className;
    
    private String classDescription = "";
    
    private int classId;
    
    /**
     * The method, mode, target, direct and search fields are not touched by reset; they change
     * only through their setters, such as when Struts populates the form from request parameters.
     */
    private String method;
    
    private String mode;
    
    private String targetClass;

    private String targetClassId;

    private String targetObjId;
    
    private String targetDomain;
    
    private String targetDomainId;
    
    private String direct;

    private String search;
    
    /**
     * Built fresh at the start of reset for its page size, then replaced by the presentation
     * obtained from the loaded CMDBclass.
     */
    private HTMLclass presentation;
    
    /** collection dei dati della singola CI */
    private Vector columnVector;

    /**
     * IdBean list of the active cards of the class, in query order; each card counts as one page.
     */
    private Vector rowIdVector;

    private Vector attributeBeanVector;
    
    private Vector relationVector;
    
    private Vector lookupVector;
    
    /**
     * One-based position of rowId in rowIdVector, or 0 when the class has no active cards.
     */
    private int currentPage = 1;
    
    private int totalPages = 0;
    
    /**
     * Database id of the card shown; it ends up as the id stored at currentPage whenever cards
     * exist.
     */
    private int rowId;
    
    private LabelsBean labelsBean;

    /**
     * Struts calls reset before populating the form, and this method does all the loading here, so
     * the form is complete as soon as reset returns.
     */
    public void reset(ActionMapping mapping, HttpServletRequest request) {
    	presentation=new HTMLclass();
    	lookupVector=new Vector();
    	relationVector=new Vector();
    	
        // The session holds this very object, so everything filled in further down is visible
        // through "relationForm" once reset returns.
        request.getSession().setAttribute("relationForm",this);
      
        System.out.println("**RELATION FORM RESET**");
        
        DBService db = (DBService) servlet.getServletContext().getAttribute("db");
      
        CMDBclass CMDB = new CMDBclass(db);

        // The class name comes from the "class" parameter, then the session, then "Asset". A
        // parameter value is also written back to the session so later requests without it keep
        // the same class.
        if(request.getParameter("class")!=null){
            this.className=request.getParameter("class");
            request.getSession().setAttribute("class",this.className);
        } else if(request.getSession().getAttribute("class")!=null) {
            this.className=(String)request.getSession().getAttribute("class");
        } else{
            this.className="Asset";
        }
        
        if(request.getParameter("classid")!=null){
        	// A classid parameter wins over the class parameter and the session value. The name is
        	// then read back from the database and stored in the session.
        	this.classId=Integer.parseInt(request.getParameter("classid"));
        	
            ClassBean cb = null; 
            try{
            	cb = CMDB.selectClassById(this.classId);
            } catch (SQLException e) {
                // SQL failures are wrapped in unchecked exceptions here and throughout reset, so
                // any database error ends the request instead of leaving a half-filled form.
                throw new RuntimeException(e);
            }
            
            this.className=cb.getName();
            request.getSession().setAttribute("class", this.className);
        }
        
        // The class bean is loaded by name only when the CMDBclass has none; the manager read from
        // it is needed further down to load the presentation.
        if(CMDB.getBean()==null){
            ClassBean cb = null;
            try {
                cb = CMDB.selectClassByName(this.className);
                CMDB.setBean(cb);
            } catch (SQLException e1) {
                throw new RuntimeException(e1);
            }
        }
        
        // Without an objid parameter, rowId keeps its current value (0 on a new form) until the
        // position lookup below replaces it.
        if(request.getParameter("objid")!=null){
        	rowId = Integer.parseInt(request.getParameter("objid"));
        }
        
        String baseQuery = "";
        // Double quotes in the class name are doubled so it stays a single quoted SQL identifier;
        // only rows with Status 'A' are listed.
        baseQuery = new StringBuffer("SELECT \"Id\" FROM \"").append(className.replace("\"", "\"\"")).append("\" WHERE \"Status\"='A'").toString();
        try {
			rowIdVector = CMDB.selectCardsId(baseQuery);
		} catch (SQLException e) {
			throw new RuntimeException(e);
		}
        
        
        // cerco nella relazione quella che ha l'id uguale a quello cercato
        // e lo metto come pagina corrente
        Enumeration encp = rowIdVector.elements();
        IdBean ib = null;
        
        // The counter stops at the one-based index of the matching id. For ids [5, 9, 12], rowId 9
        // gives page 2. An id that is absent runs the loop to the end, so rowId 7 gives page 3,
        // and an empty list leaves 0.
        currentPage=0;
        while(encp.hasMoreElements()){
        	currentPage++;
        	
        	ib = (IdBean) encp.nextElement();
        	if(ib.getId() == rowId){
        		break;
        	}

        } 
        // Each active card is one page, so the page total equals the card count.
        totalPages = rowIdVector.size();
        
        int subpage=0;
        if(request.getParameter("subpage")!=null){
        	subpage=Integer.parseInt(request.getParameter("subpage"));
        }
        
        
        // Page 0 means there are no cards, and in that case nothing is stored for forwarding.
        if((className!=null) && (currentPage!=0)){
        	request.getSession().setAttribute("classToForward", className);
            request.getSession().setAttribute("pageToForward", String.valueOf(currentPage));
            System.out.println(new StringBuffer("**PAGE TO FORWARD**").append(className).append("-").append(currentPage).toString());
        }
        
        // se la pagina corrente e' fuori intervallo pongo il current page = 1 
        if(rowIdVector.size()>0){
            // rowId is replaced by the id at the chosen position. For the example above, objid 7
            // becomes 12, so the card shown always exists among the active ones.
            if(this.currentPage<1) this.currentPage=1;
            else if(this.currentPage>totalPages) this.currentPage=1;
            // leggo l'id dell'elemento n. currentPage
            this.rowId=((IdBean)rowIdVector.elementAt(this.currentPage-1)).getId();
        } else{
        	// With no active cards, rowId is left as it was and the label further down falls back
        	// to " - ".
        	this.currentPage=0;
        }
        
        try {
            // recupero l'elenco degli attributi della CI
            this.attributeBeanVector = CMDB.selectAllAttribute(this.className, "rw");
        } catch (SQLException e) {
			throw new RuntimeException(e);
        }
        
        // The class description comes from the first attribute's class bean and stays empty when
        // the class has no readable attributes.
        if((attributeBeanVector!=null) && (attributeBeanVector.size()>0)){
            this.classDescription = ((AttributeBean)attributeBeanVector.elementAt(0)).getClassBean().getDescription();
        }
        
        // recupero la riga della CI indicata da rowId
        try {
            // seleziono un elemento a partire dal recordId 
        	// passando una Vector di AttributeBean
            this.columnVector = CMDB.selectCard(className, this.rowId, this.attributeBeanVector);
        } catch (SQLException e) {
			throw new RuntimeException(e);
        }
        
        if(columnVector==null) System.out.println("columnVector è nullo!");
        // cerco tra gli attributi della CI e riempio un Vector con i lookup necessari
        // mi preparo il vector da passare all'oggetto presentation che costruisce la griglia HTML
        Enumeration enu = columnVector.elements();
        this.lookupVector=new Vector();
        AssetBean ab = null;
        Vector options=null;
        if(enu==null) System.out.println("enum è nullo");
        
        // Keys are lookup type names; the stored value is never read.
        Hashtable hash = new Hashtable();
        
        CMDBlookup LOOKUP = new CMDBlookup(db);
        
        while(enu.hasMoreElements()){
            ab=(AssetBean)enu.nextElement();
            
            // Only columns of type "lookup" add options, and all types share one flat lookupVector
            // passed to the presentation.
            if(ab.getType().equals("lookup")){
            	try {
                    // hash records which lookup types have already been fetched, so each type is
                    // queried and its options added only once.
                    if(!hash.containsKey(ab.getLookup())){
                        System.out.println(new StringBuffer("Getting lookup for ").append(ab.getLookup()).toString());
                        options = LOOKUP.selectLookupByType(ab.getLookup());
                        hash.put(ab.getLookup(), ab.getLookup());
                        if(options!=null){
                            this.lookupVector.addAll(options);
                        }
                    }
                } catch (SQLException e) {
                    throw new RuntimeException(e);
                }
            }
        }
        
        // recupero le relazioni tra la CI indicata da rowId e le altre presenti in CMDB
        
        if(this.classId==0){
            try {
                this.classId = CMDB.selectClassByName(this.className).getId();
            } catch (SQLException e) {
                throw new RuntimeException(e);
            }
        }
        
        int offset;
        
        // Subpages are one-based, and 0 is treated as 1. With 10 results per page, subpage 3 gives
        // offset (3-1)*10 = 20.
        if((subpage==0) || (subpage==1)){ 
            offset = 0;
        } else{
        	offset = (subpage-1)*presentation.getResultsForPage();
        }
        
        int totalSubPages = 0;
        CMDBmap MAP = new CMDBmap(db);
        
        try {
        	relationVector = MAP.selectRelations(classId, rowId, presentation.getResultsForPage(), offset);
        	// The count covers the same class, object and status 'A' as the relations query but
        	// without paging. Its result becomes the subpage total, and a total of 1 forces
        	// subpage 1.
        	String quer = new StringBuffer("SELECT * FROM relationlist WHERE idclass1=").append(classId).append(" AND idobj1=").append(rowId).append(" AND status='A'").toString();  
            totalSubPages = CMDB.countCards(quer);
            if(totalSubPages==1) subpage=1;
            
        } catch (SQLException e) {
        	throw new RuntimeException(e);
        }
        
        System.out.println(new StringBuffer(" relationVector.size ").append(relationVector.size()).toString());
        
        // Creo un Hashtable che contiene il numero di relazioni per ogni dominio nel relationVector
        RelationBean rb = null;
        // Maps each domain's real name to its relation count, stored as a String. Relations in
        // domains A, B, A give {A="2", B="1"}. Only the relations fetched for this subpage are
        // counted.
        Hashtable cardin = new Hashtable();
        Enumeration enume = relationVector.elements();
        
        while(enume.hasMoreElements()){
            rb = (RelationBean)enume.nextElement();
            if(!cardin.containsKey(rb.getDomainRealName())){
                cardin.put(rb.getDomainRealName(),"1");
            } else{
            	int count=Integer.parseInt((String)cardin.get(rb.getDomainRealName()));
                count=count+1;
                cardin.put(rb.getDomainRealName(),String.valueOf(count));
            }
        }
        
        request.getSession().setAttribute("cardinHashTable",cardin);
        // recupero le etichette della scheda
        try {
            this.labelsBean = CMDB.selectCardLabels(this.className, this.rowId);
        } catch (SQLException e1) {
            throw new RuntimeException(e1);
        }
        
        // With no "user" in the session, user stays null and the create button is set to an alert
        // below.
        SecurityDescriptor user = null;
        
        // recupero il security descriptor
        if(request.getSession().getAttribute("user")!=null){
            user=(SecurityDescriptor)request.getSession().getAttribute("user");
        }
        
        // The CMDBclass is replaced by the one loaded with the bean's manager. Every presentation
        // setting from here on goes to the HTMLclass taken from that result, not to the one built
        // at the start.
        CMDB=CMDB.load(CMDB, CMDB.getBean().getManager());
        
        this.presentation = (HTMLclass) CMDB.getPresentation();
        
        this.presentation.setAssetVector(this.columnVector);
        this.presentation.setLookupVector(this.lookupVector);
        this.presentation.setRelationVector(this.relationVector);
        
        this.presentation.setClass1id(classId);
        this.presentation.setObj1id(rowId);
        this.presentation.setUser(user);
        this.presentation.setHideLinks(true);
        // The class name is URL-encoded once and reused in every link built below.
        String classParam = encodeParam(this.className);
        // Permission level 3 on the class is required to offer the create link in a popup. Without
        // it, or with no user in the session, the button only shows an alert.
        if(user!=null && user.isAllowed(this.className, 3)){
        	// The create link carries the source class id and object id, so whatever is created in
        	// the popup can be tied to this item.
        	this.presentation.getHeader().getCreate().setUrl(new StringBuffer("createpresentation.jsp?class=").append(classParam).append("&page=").append(this.currentPage).append("&class1id=").append(classId).append("&obj1id=").append(rowId).toString());
        	this.presentation.getHeader().getCreate().setWhere("popup");
        } else{
        	this.presentation.getHeader().getCreate().setUrl("javascript:alert('Non hai i permessi necessari');");
        	this.presentation.getHeader().getCreate().setWhere("inner");
        }	
        
        // Modify, filter, delete and remove-filter are hidden, leaving create and the navigation
        // links.
        this.presentation.getHeader().getModify().setVisible(false);
        this.presentation.getHeader().getFilter().setVisible(false);
        this.presentation.getHeader().getDelete().setVisible(false);
        this.presentation.getHeader().getNofilter().setVisible(false);
        
        // First, previous and next links depend on the position. Page 0 sends all three to page 0,
        // page 1 to 1, 1 and 2, and the last page to 1, total-1 and total. Otherwise they go to 1,
        // current-1 and current+1, so with 5 pages and current 3 that is 1, 2 and 4.
        if(this.currentPage==0){
        	this.presentation.getHeader().getFirst().setUrl(new StringBuffer("presentation.jsp?class=").append(classParam).append("&page=").append(0).toString());
            this.presentation.getHeader().getPrev().setUrl(new StringBuffer("presentation.jsp?class=").append(classParam).append("&page=").append(0).toString());
            this.presentation.getHeader().getNext().setUrl(new StringBuffer("presentation.jsp?class=").append(classParam).append("&page=").append(0).toString());
        } else if(this.currentPage==1){
        	this.presentation.getHeader().getFirst().setUrl(new StringBuffer("presentation.jsp?class=").append(classParam).append("&page=").append(1).toString());
            this.presentation.getHeader().getPrev().setUrl(new StringBuffer("presentation.jsp?class=").append(classParam).append("&page=").append(1).toString());
            this.presentation.getHeader().getNext().setUrl(new StringBuffer("presentation.jsp?class=").append(classParam).append("&page=").append(2).toString());
        } else if(this.currentPage==this.totalPages){
        	this.presentation.getHeader().getFirst().setUrl(new StringBuffer("presentation.jsp?class=").append(classParam).append("&page=").append(1).toString());
            this.presentation.getHeader().getPrev().setUrl(new StringBuffer("presentation.jsp?class=").append(classParam).append("&page=").append(this.totalPages-1).toString());
            this.presentation.getHeader().getNext().setUrl(new StringBuffer("presentation.jsp?class=").append(classParam).append("&page=").append(this.totalPages).toString());
        } else{
        	 this.presentation.getHeader().getFirst().setUrl(new StringBuffer("presentation.jsp?class=").append(classParam).append("&page=").append(1).toString());
             this.presentation.getHeader().getPrev().setUrl(new StringBuffer("presentation.jsp?class=").append(classParam).append("&page=").append(this.currentPage-1).toString());
             this.presentation.getHeader().getNext().setUrl(new StringBuffer("presentation.jsp?class=").append(classParam).append("&page=").append(this.currentPage+1).toString());
        }
        // The last link always targets totalPages, which is 0 when there are no cards.
        this.presentation.getHeader().getLast().setUrl(new StringBuffer("presentation.jsp?class=").append(classParam).append("&page=").append(this.totalPages).toString());

        this.presentation.getHeader().getPage().setCurrent(this.currentPage);
        this.presentation.getHeader().getPage().setTotal(this.totalPages);
    
        // The header is hidden, though its links and page counters are still set on it.
        this.presentation.getHeader().setVisible(false);
        
        // When a card is shown, the label is the class description, its code and, on a second
        // line, its description; labelsBean must then be non-null.
        if(this.currentPage!=0){
        	this.presentation.getHeader().getLabel().setLabel(new StringBuffer(String.valueOf(this.classDescription)).append(" - ").append(this.labelsBean.getCode()).append("<BR>").append(this.labelsBean.getDescription()).toString());
        } else{
        	this.presentation.getHeader().getLabel().setLabel(" - ");
        }
        
        this.presentation.setClassName(this.className);
        this.presentation.setSubpage(subpage);
        this.presentation.setTotalPages(totalSubPages);
        
        // se la classe è Asset... in sola lettura
        if(className.equals("Asset")){
        	 this.presentation.getHeader().getCreate().setUrl("javascript:alert('Classe non modificabile');");
        	 this.presentation.getHeader().getCreate().setWhere("inner");
        }

        // Editing is always disabled, so the popup only displays data.
        this.presentation.setDisableEditing(true);
    }

    /**
     * UTF-8 is a charset every Java platform must support, so the checked exception is rewrapped
     * as unchecked. With this form of URLEncoder.encode, "A B" becomes "A+B".
     */
    private static String encodeParam(String value) {
        try {
            return URLEncoder.encode(value, "UTF-8");
        } catch (UnsupportedEncodingException e) {
            throw new IllegalStateException(e);
        }
    }

    /**
     * The accessors return the objects reset stored. A setter replaces only the form field; the
     * presentation keeps the vector it was given during reset.
     */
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

    public int getCurrentPage() {
        return currentPage;
    }

    public void setCurrentPage(int currentPage) {
        this.currentPage = currentPage;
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

    public String getClassName() {
        return className;
    }

    public void setClassName(String className) {
        this.className = className;
    }
    
    public int getRowId(){
        return rowId;
    }
    
    public void setRowId(int rowId){
        this.rowId=rowId;
    }

    public Vector getRowIdVector() {
        return rowIdVector;
    }

    public void setRowIdVector(Vector rowIdVector) {
        this.rowIdVector = rowIdVector;
    }

    public String getSearch() {
        return search;
    }

    public void setSearch(String search) {
        this.search = search;
    }

    public int getTotalPages() {
        return totalPages;
    }

    public void setTotalPages(int totalPages) {
        this.totalPages = totalPages;
    }

    public String getMode() {
        return mode;
    }

    public void setMode(String mode) {
        this.mode = mode;
    }

    public String getTargetClass() {
        return targetClass;
    }

    public void setTargetClass(String targetClass) {
        this.targetClass = targetClass;
    }

    public String getTargetObjId() {
        return targetObjId;
    }

    public void setTargetObjId(String targetObjId) {
        this.targetObjId = targetObjId;
    }

    public String getTargetClassId() {
        return targetClassId;
    }

    public void setTargetClassId(String targetClassId) {
        this.targetClassId = targetClassId;
    }
    
    public int getClassId() {
        return classId;
    }
    
    public void setClassId(int classId) {
        this.classId = classId;
    }
    
    public String getDirect() {
        return direct;
    }
    
    public void setDirect(String direct) {
        this.direct = direct;
    }
    
    public String getTargetDomain() {
        return targetDomain;
    }
    
    public void setTargetDomain(String targetDomain) {
        this.targetDomain = targetDomain;
    }
    
    public String getTargetDomainId() {
        return targetDomainId;
    }

    public void setTargetDomainId(String targetDomainId) {
        this.targetDomainId = targetDomainId;
    }
    
    public LabelsBean getLabelsBean() {
        return labelsBean;
    }
    
    public void setLabelsBean(LabelsBean labelsBean) {
        this.labelsBean = labelsBean;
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

	public Vector getRelationVector() {
		return relationVector;
	}

	public void setRelationVector(Vector relationVector) {
		this.relationVector = relationVector;
	}

    
}
