/*
 * A Struts form whose reset method picks a CMDB class and one active card of that class, then
 * loads the card's attribute values, the lookup options it uses and one subpage of its relations
 * into an HTMLclass for the view. The class, page and filter come from request parameters first
 * and from the session otherwise. reset writes "class", "page", "classToForward", "pageToForward"
 * and "cardinHashTable" back to the session. Each page shows a single card: page N is the Nth id
 * in the list of active card ids, while relations are paged separately by subpage. The getters and
 * setters expose the state that reset builds.
 */
package it.comune.udine.cmdb.action_forms;

import it.comune.udine.cmdb.collection.AssetBean;
import it.comune.udine.cmdb.collection.AttributeBean;
import it.comune.udine.cmdb.collection.FilterBean;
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

/**
 * reset stores each instance in the session under "relationForm", so the view and later requests
 * can reach the form and its presentation.
 */
public class RelationForm extends ActionForm
{
    static final long serialVersionUID = 1L;
    
    /**
     * The name of the class being browsed. It is used both as a table name in SQL and as the key
     * into the session filter table.
     */
    private String className;
    private String classDescription="";
    private int classId;
    private String method;
	private String mode;
	private String targetClass;
	private String targetClassId;
	private String targetObjId;
	private String targetDomain;
	private String targetDomainId;
	private String direct;
    private String search;
    private HTMLclass presentation;
    
    /**
     * AssetBeans for the fields of the card on the current page, as returned by selectCard.
     */
    private Vector columnVector;
    /**
     * IdBeans of the listed cards, in list order. Position N-1 holds the card shown on page N.
     */
    private Vector rowIdVector;
	private Vector attributeBeanVector;
	/**
	 * RelationBeans for the current card, limited to one subpage of results.
	 */
	private Vector relationVector;
	/**
	 * Options of every distinct lookup type used by the card's fields, all in one list.
	 */
	private Vector lookupVector;
    /**
     * The 1-based position of the shown card in rowIdVector. It is 0 when the list is empty and 1
     * by default.
     */
    private int currentPage = 1;
    /**
     * The number of card ids in rowIdVector. Because each page holds one card, this is also the
     * number of pages.
     */
    private int totalPages = 0;
    /**
     * The id of the card shown. When the list is empty, reset does not assign it, so it keeps its
     * earlier value.
     */
    private int rowId;
    private LabelsBean labelsBean;
    


	/**
	 * The order of the steps matters. The class bean must be resolved before the CMDB.load call.
	 * rowId and classId must be known before the relations and labels are queried. The rowIdVector
	 * must be built before objid is looked up in it.
	 */
	public void reset(ActionMapping mapping, HttpServletRequest request) 
	{

		// A fresh HTMLclass on each reset keeps vectors and links from the previous request from
		// carrying over.
		presentation = new HTMLclass();
		
		lookupVector = new Vector();
		relationVector = new Vector();
		
		// The form is stored before any query runs, so it is already in the session if a later
		// step throws.
		request.getSession().setAttribute("relationForm", this);
		System.out.println("**RELATION FORM RESET**");

	   
		
		// The DBService is read from the servlet context attribute "db" and shared by every CMDB
		// helper created below.
		DBService db = ((DBService)servlet.getServletContext().getAttribute("db"));
		CMDBclass CMDB = new CMDBclass(db);		
		
		// The class name is taken from the "class" parameter first, then from the session, then
		// defaults to "Asset". A parameter value is also saved to the session for later requests.
		if (request.getParameter("class")!=null)
		{
	       className = request.getParameter("class");
	       request.getSession().setAttribute("class",className);
		}
		else
		{
			if (request.getSession().getAttribute("class")!=null)
			{
				className = (String)request.getSession().getAttribute("class");
			}
			else
				className="Asset";
		}

		
       
		// When a classid parameter matches a class, its name overrides the name chosen above. A
		// non-numeric value makes parseInt throw NumberFormatException.
		if (request.getParameter("classid")!=null) 
		{
			classId=Integer.parseInt(request.getParameter("classid"));
			try
			{	
				CMDB.selectClassById(classId);
			}
			catch (SQLException e)
			{
				e.printStackTrace();
			}
			if (CMDB.getBean()!=null)
			{
				className = CMDB.getBean().getName();
				request.getSession().setAttribute("class",className);
			}
				
		}			
		
		// The class bean is looked up by name only when no "classid" lookup filled it. The
		// CMDB.load call below needs a non-null bean.
		if (CMDB.getBean()==null)
		{
			try {
				CMDB.setBean(CMDB.selectClassByName(className));
			} catch (SQLException e) {throw new RuntimeException(e);}
		}

	    // An explicit "page" parameter wins over the page saved in the session. Otherwise
	    // currentPage keeps its field value.
	    if (request.getParameter("page")!=null)
	    {
	    currentPage = Integer.parseInt(request.getParameter("page"));
	    // The page is stored as a String because it is read back with a cast to String.
	    request.getSession().setAttribute("page", String.valueOf(currentPage));
	    }
	    else if (request.getSession().getAttribute("page")!=null)
	    	currentPage = Integer.parseInt((String)request.getSession().getAttribute("page"));

	    System.out.println((new StringBuffer("name=")).append(className).append(" currentPage=").append(currentPage).toString());
	    
	    // A missing subpage stays 0, which the offset step treats the same as subpage 1.
	    int subpage=0;
	    if (request.getParameter("subpage")!=null)
	    {
	    	subpage = Integer.parseInt(request.getParameter("subpage"));
	    }
		String baseQuery = "";
		// Double any quote so the class name stays inside the quoted identifier
	    baseQuery = (new StringBuffer("SELECT \"Id\" FROM \"")).append(String.valueOf(className).replace("\"", "\"\"")).append("\" WHERE \"Status\"='A'").toString();	

		Hashtable filter=null;
		FilterBean fb=null;
    	// The session "filter" Hashtable maps class names to FilterBeans. When it has an entry for
    	// this class, that bean's query replaces the default query, which lists every card with
    	// Status 'A'.
    	if (request.getSession().getAttribute("filter")!=null)
    	{
    		filter = (Hashtable)request.getSession().getAttribute("filter");
    		if (filter.containsKey(className))
    		{
    				fb = (FilterBean)filter.get(className);
    				try {
    				    rowIdVector = CMDB.selectCardsId(fb.getQuery());
    				} catch (SQLException e) {throw new RuntimeException(e);}
    		}
    		else
    		{
    				try {
    				    rowIdVector = CMDB.selectCardsId(baseQuery);
    				} catch (SQLException e) {throw new RuntimeException(e);}    			
    		}
    	}
    	else
    	{
			try {
			    rowIdVector = CMDB.selectCardsId(baseQuery);
			} catch (SQLException e) {throw new RuntimeException(e);}
    	}
		
		// An objid parameter selects the page by scanning the ids in order. For example, with ids
		// [12, 40, 7] and objid 40, currentPage becomes 2. When the id is absent or objid is 0,
		// the page is left unchanged but is still saved to the session.
		if (request.getParameter("objid")!=null)
		{
			int objid = Integer.parseInt(request.getParameter("objid"));
			// Move to the page showing the requested card, if it is in the list
			if (objid!=0)
			{
				Enumeration eni = rowIdVector.elements();
				IdBean id=null;
				int pagina=0;
				while (eni.hasMoreElements())
				{
					pagina++;
					id = (IdBean)eni.nextElement();
					if (id.getId()==objid)
					{
						currentPage=pagina;
						break;
					}
				}
			}
			request.getSession().setAttribute("page", String.valueOf(currentPage));
		}

		
		// The class and page are recorded for forwarding only when a page is set. A page of 0 here
		// means the page parameter or session value was 0.
		if ((className!=null)&&(currentPage!=0))
		{
			request.getSession().setAttribute("classToForward",className);
			request.getSession().setAttribute("pageToForward",String.valueOf(currentPage));
			System.out.println((new StringBuffer("**PAGE TO FORWARD**")).append(className).append("-").append(currentPage).toString());
		}


	    
		totalPages = rowIdVector.size();
	    if (rowIdVector==null)
	    	System.out.println("rowIdVector è nullo!");
	    if (rowIdVector.size()>0)
	    {
	    	// An out-of-range page falls back to the first card. For example, with 3 cards, page 5
	    	// or page -2 both become 1.
	    	if ((currentPage<1))
	    	{
	    		System.out.println("<1");
	    		currentPage = 1;
	    	}
	    	else if (currentPage>totalPages)
	    	{
	    		currentPage = 1;
	    		System.out.println("1");
	    	}
			// The shown card's id and class id come from the same IdBean. The class id can
			// therefore be that of the listed row rather than the one resolved by name.
			rowId = ((IdBean)rowIdVector.elementAt(currentPage-1)).getId();
			classId = ((IdBean)rowIdVector.elementAt(currentPage-1)).getClassId();
	    }
	    else
	    {
	    	// With no cards, page 0 marks the empty state. The links and label below test for it, and
	    	// rowId and classId are not set here.
	    	currentPage=0;
	    	System.out.println("0");
	    }

		System.out.println((new StringBuffer("classid=")).append(classId).append(" rowId=").append(rowId).toString());
		
		if (rowId==0)
	        System.out.println("rowId è nullo!");
        
		try {
            // The class attributes are loaded with the "rw" argument. They drive selectCard, and
            // their first element supplies the class description.
            attributeBeanVector = CMDB.selectAllAttribute(className,"rw");
		} catch (SQLException e) {throw new RuntimeException(e);}
		
		if ((attributeBeanVector!=null)&&(attributeBeanVector.size()>0))
		{
		    // When no attributes come back, classDescription keeps its current value, which is ""
		    // on a new form.
		    classDescription = ((AttributeBean)attributeBeanVector.elementAt(0)).getClassBean().getDescription();
		}		
		
        try {
		    columnVector = CMDB.selectCard(className,rowId,attributeBeanVector);
		} catch (SQLException e) {throw new RuntimeException(e);}
		
		if (columnVector==null)
			System.out.println("columnVector è nullo!");
		
        Enumeration enu = columnVector.elements();
		lookupVector = new Vector();
		AssetBean ab=null;
        Vector options=null;
        if (enu==null)
        	System.out.println("enum è nullo");
        Hashtable hash = new Hashtable();
        CMDBlookup LOOKUP = new CMDBlookup(db);
		// Only fields of type "lookup" contribute options. Each field names its lookup type
		// through getLookup().
		while (enu.hasMoreElements())
		{
			    ab = (AssetBean)enu.nextElement();
			    if (ab.getType().equals("lookup"))
			    {
					try {
						// hash records each lookup type already queried, so each type is fetched
						// from the database and its options added only once per reset.
						if (!hash.containsKey(ab.getLookup()))
						{
							System.out.println((new StringBuffer("Getting lookup for ")).append(ab.getLookup()).toString());
							options = LOOKUP.selectLookupByType(ab.getLookup());
							hash.put(ab.getLookup(),ab.getLookup());
							if (options!=null)
								lookupVector.addAll(options);
						}
					} catch (SQLException e) {throw new RuntimeException(e);}
			    }						
		}	
        System.out.println((new StringBuffer("lookup.size=")).append(lookupVector.size()).toString());

		// When no card was listed, classId is still 0 here, so it is taken from the class found by
		// name. The relation query below needs it.
		if (classId==0)
		{
			try {
				classId = CMDB.selectClassByName(className).getId();
			} catch (SQLException e) {throw new RuntimeException(e);}
		}
				
	    
		// The offset counts relations to skip. For example, with subpage 3 and 10 results per
		// page, the offset is (3-1)*10 = 20. Subpages 0 and 1 both start at 0.
		int offset;
	    if ((subpage==0)||(subpage==1))
	    	offset=0;
	    else
	    	offset = (subpage-1)*presentation.getResultsForPage();
	    int totalSubPages=0;
	    CMDBmap MAP = new CMDBmap(db);
	    try {
			relationVector = MAP.selectRelations(classId,rowId,presentation.getResultsForPage(),offset);
			// The count query uses the same class, object and active-status conditions as the
			// relation list. Its result is passed to the presentation as the subpage total.
			String quer = (new StringBuffer("SELECT * FROM relationlist WHERE idclass1=")).append(classId).append(" AND idobj1=").append(rowId).append(" AND status='A'").toString();
			totalSubPages = CMDB.countCards(quer);
			// A total of 1 sets subpage to 1.
			if (totalSubPages==1)
				subpage=1;
		} catch (SQLException e) {throw new RuntimeException(e);}
		
	    
	    
	    System.out.println((new StringBuffer(" relationVector.size ")).append(relationVector.size()).toString());
	    
		// Number of relations per domain
		Hashtable cardin = new Hashtable();
		Enumeration enume = relationVector.elements();

		RelationBean rb=null;
		while (enume.hasMoreElements())
		{
			rb = (RelationBean)enume.nextElement();
			if (!cardin.containsKey(rb.getDomainRealName()))
				cardin.put(rb.getDomainRealName(),"1");
			else
			{
				int count = Integer.parseInt((String)(cardin.get(rb.getDomainRealName())));
				count++;
				cardin.put(rb.getDomainRealName(),String.valueOf(count));
			}

		}
		request.getSession().setAttribute("cardinHashTable",cardin);

	    
		try
		{
			labelsBean = CMDB.selectCardLabels(className, rowId);
		} 
		catch (SQLException e) {throw new RuntimeException(e);}
	    

        // user stays null when the session has no "user" attribute. That null case gets the alert
        // button below.
        SecurityDescriptor user = null;
        if (request.getSession().getAttribute("user")!=null)
        	user = (SecurityDescriptor)request.getSession().getAttribute("user");        
        
        // Reloads CMDB through the class bean's manager. This needs the bean found above by id or
        // by name.
        CMDB = CMDB.load(CMDB, CMDB.getBean().getManager());
        
		// The card, lookup and relation data and the owning class and object ids are handed to the
		// presentation, which renders the relations of object rowId of class classId.
		presentation.setAssetVector(columnVector);
		presentation.setLookupVector(lookupVector);
		presentation.setRelationVector(relationVector);
		presentation.setClass1id(classId);
		presentation.setObj1id(rowId);
		presentation.setUser(user);
		// The class name is URL-encoded once and reused in every link, so names with spaces or
		// symbols stay a single query value.
		String classParam = encodeParam(className);
		// Permission level 3 on the class, for the SecurityDescriptor in the session under "user",
		// enables the create-relation popup. Otherwise, or with no user, the create button only
		// shows an alert.
		if(user!=null && user.isAllowed(className,3))
		{
			presentation.getHeader().getCreate().setUrl((new StringBuffer("createrelation.jsp?class=")).append(classParam).append("&page=").append(currentPage).append("&class1id=").append(classId).append("&obj1id=").append(rowId).toString());
			presentation.getHeader().getCreate().setWhere("popup");
		}
		else
		{
			presentation.getHeader().getCreate().setUrl("javascript:alert('Non hai i permessi necessari');");
			presentation.getHeader().getCreate().setWhere("inner");
		}        
        // The relation view offers no modify, filter, delete or clear-filter actions, so those
        // header buttons are hidden.
        presentation.getHeader().getModify().setVisible(false);
        presentation.getHeader().getFilter().setVisible(false);
        presentation.getHeader().getDelete().setVisible(false);
        presentation.getHeader().getNofilter().setVisible(false);

        // The navigation links depend on the page. On page 0 every link stays on 0. On page 1,
        // prev stays on 1. On the last page, next stays on totalPages. Otherwise prev and next
        // step by one, so with 5 pages and page 3 they point to 2 and 4. A link past the end is
        // mapped back to page 1 by the range check in reset.
        if (currentPage==0)
        {
            presentation.getHeader().getFirst().setUrl((new StringBuffer("relation.jsp?class=")).append(classParam).append("&page=0").toString());
            presentation.getHeader().getPrev().setUrl((new StringBuffer("relation.jsp?class=")).append(classParam).append("&page=0").toString());
            presentation.getHeader().getNext().setUrl((new StringBuffer("relation.jsp?class=")).append(classParam).append("&page=0").toString());
        }
        else if (currentPage==1)
        {
            presentation.getHeader().getFirst().setUrl((new StringBuffer("relation.jsp?class=")).append(classParam).append("&page=1").toString());
            presentation.getHeader().getPrev().setUrl((new StringBuffer("relation.jsp?class=")).append(classParam).append("&page=1").toString());
            presentation.getHeader().getNext().setUrl((new StringBuffer("relation.jsp?class=")).append(classParam).append("&page=2").toString());
        }
        else if (currentPage==totalPages)
        {
            presentation.getHeader().getFirst().setUrl((new StringBuffer("relation.jsp?class=")).append(classParam).append("&page=1").toString());
            presentation.getHeader().getPrev().setUrl((new StringBuffer("relation.jsp?class=")).append(classParam).append("&page=").append(totalPages-1).toString());
            presentation.getHeader().getNext().setUrl((new StringBuffer("relation.jsp?class=")).append(classParam).append("&page=").append(totalPages).toString());
        }
        else
        {
            presentation.getHeader().getFirst().setUrl((new StringBuffer("relation.jsp?class=")).append(classParam).append("&page=1").toString());
            presentation.getHeader().getPrev().setUrl((new StringBuffer("relation.jsp?class=")).append(classParam).append("&page=").append(currentPage-1).toString());
            presentation.getHeader().getNext().setUrl((new StringBuffer("relation.jsp?class=")).append(classParam).append("&page=").append(currentPage+1).toString());
        }
        // The last link always targets totalPages, which is page 0 when there are no cards.
        presentation.getHeader().getLast().setUrl((new StringBuffer("relation.jsp?class=")).append(classParam).append("&page=").append(totalPages).toString());
        
        presentation.getHeader().getPage().setCurrent(currentPage);
        presentation.getHeader().getPage().setTotal(totalPages);
        
        // The label combines the class description and the card's code and description, split by
        // an HTML line break. With no card, it is just " - ", and labelsBean is not read.
        if (currentPage!=0)
        	presentation.getHeader().getLabel().setLabel((new StringBuffer(String.valueOf(classDescription))).append(" - ").append(labelsBean.getCode()).append("<BR>").append(labelsBean.getDescription()).toString());
        else
        	presentation.getHeader().getLabel().setLabel(" - ");             
        
        presentation.setClassName(className);
        // The presentation's total pages here is the relation subpage total, not the card page
        // count held in totalPages.
        presentation.setSubpage(subpage);
        presentation.setTotalPages(totalSubPages);
        presentation.getHeader().getCheckFilter().setVisible(false);
	}

	/**
	 * Encodes a value for a query string in UTF-8. String.valueOf turns null into "null" instead
	 * of throwing. Every Java platform must support UTF-8, so the empty fallback is not expected
	 * to be reached.
	 */
	private static String encodeParam(String value) {
		try {
			return URLEncoder.encode(String.valueOf(value), "UTF-8");
		} catch (UnsupportedEncodingException e) {
			return "";
		}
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

	/**
	 * 1-based card page as set by reset, or 0 when the class has no listed cards.
	 */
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

    public String getMethod()
    {
        return method;
    }


    public void setMethod(String method)
    {
        this.method = method;
    }


    public String getClassName()
    {
        return className;
    }


    public void setClassName(String className)
    {
        this.className = className;
    }


    public int getRowId()
    {
        return rowId;
    }


    public void setRowId(int rowId)
    {
        this.rowId = rowId;
    }

    /**
     * The ordered list of IdBeans that reset built from the filtered or default query.
     */
    public Vector getRowIdVector()
    {
        return rowIdVector;
    }


    public void setRowIdVector(Vector rowIdVector)
    {
        this.rowIdVector = rowIdVector;
    }


	public String getSearch()
    {
        return search;
    }


    public void setSearch(String search)
    {
        this.search = search;
    }


	/**
	 * The number of listed cards, which with one card per page is also the last valid page number.
	 */
	public int getTotalPages() {
		return totalPages;
	}


	public void setTotalPages(int totalPages) {
		this.totalPages = totalPages;
	}


	public String getMode()
	{
	    return mode;
	}


	public void setMode(String mode)
	{
	    this.mode = mode;
	}


	public String getTargetClass()
	{
	    return targetClass;
	}



	public void setTargetClass(String targetClass)
	{
	    this.targetClass = targetClass;
	}


	public String getTargetObjId()
	{
	    return targetObjId;
	}


	public void setTargetObjId(String targetObjId)
	{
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


	/**
	 * The HTMLclass assembled in reset, holding the card, lookup and relation data together with
	 * the header links.
	 */
	public HTMLclass getPresentation() {
		return presentation;
	}


	public void setPresentation(HTMLclass presentation) {
		this.presentation = presentation;
	}


	/**
	 * Only the relations of the current subpage, not every relation of the card.
	 */
	public Vector getRelationVector() {
		return relationVector;
	}


	public void setRelationVector(Vector relationVector) {
		this.relationVector = relationVector;
	}	

}
