package it.comune.udine.cmdb.action_forms;

import it.comune.udine.cmdb.collection.AssetBean;
import it.comune.udine.cmdb.collection.AttributeBean;
import it.comune.udine.cmdb.collection.FilterBean;
import it.comune.udine.cmdb.collection.IdBean;
import it.comune.udine.cmdb.collection.LabelsBean;
import it.comune.udine.cmdb.db.DBService;
import it.comune.udine.cmdb.elements.CMDBclass;
import it.comune.udine.cmdb.elements.CMDBlookup;
import it.comune.udine.cmdb.elements.CMDBmap;
import it.comune.udine.cmdb.presentation.HTMLclass;

import java.sql.SQLException;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Vector;

import javax.servlet.http.HttpServletRequest;

import org.apache.struts.action.ActionErrors;
import org.apache.struts.action.ActionForm;
import org.apache.struts.action.ActionMapping;
import org.apache.struts.action.ActionMessage;

/**
 * Struts form for the history page. Each page shows one card of the class, so "page" is a 1-based
 * index into the card ids selected for the class. reset loads that card, its lookups, its history
 * and its relation history into the presentation.
 */
public class HistoryForm extends ActionForm {
    
    static final long serialVersionUID = 1;    
    
    private String className;
    private int classId;
    private String classDescription="";
    private String method;
    private String mode;
    private String targetClass;
    private String targetObjId;
    private String search;
    
    private HTMLclass presentation;

    private Vector columnVector;
    private Vector rowIdVector;
    private Vector attributeBeanVector;     //elenco degli oggetti AttributeBean che descrivono la classe
    private Vector lookupVector;            //contiene i possibili valori di accettazione di un dato di tipo lookup
    private Vector historyVector;           //contiene la storia delle relazioni di un asset
    private Vector mapVector;
    
    private int currentPage = 1;
    private int totalPages = 0;
    private int rowId;
    
    private LabelsBean labelsBean;

    /**
    * Prepara il form popolandolo con i dati necessari
    * @param mapping
    * @param request
     */
    public void reset(ActionMapping mapping,
	    HttpServletRequest request) {
        
        // Recreated on every reset so history from the previously shown card does not carry over.
        historyVector = new Vector();
        
        // The form is put in the session under "historyForm" on every reset, before any data is
        // loaded.
        request.getSession().setAttribute("historyForm", this);
        
        System.out.println("**HISTORYFORM RESET**");

        //Recupera il nome della classe da visualizzare
        //ed eventualmente la pagina richiesta
        if (request.getParameter("class")!=null) {
            // A "class" request parameter wins over the session value and is remembered in the
            // session for later requests. With neither, "Asset" is shown.
            className = request.getParameter("class");
            request.getSession().setAttribute("class", className);
        }
        else if (request.getSession().getAttribute("class")!=null) {
            className = (String)request.getSession().getAttribute("class");
        }
        else {
            className = "Asset";
        }
        
        // The page follows the same rule: parameter first, then session. It is stored in the
        // session as a string, which is why the session branch parses it again. A non-numeric
        // value makes Integer.parseInt throw NumberFormatException.
        if (request.getParameter("page")!=null) {
            this.currentPage = Integer.parseInt(request.getParameter("page"));
            request.getSession().setAttribute("page", ""+currentPage);
        }
        else if (request.getSession().getAttribute("page")!=null) {            
		currentPage = Integer.parseInt((String)request.getSession().getAttribute("page"));
        }
        System.out.println("name=" + className + " currentPage=" + currentPage);
        //fine
        
        final DBService db = (DBService)servlet.getServletContext()
                .getAttribute("db");
        final CMDBclass CMDB = new CMDBclass(db);
        final CMDBmap MAP = new CMDBmap(db);
        String baseQuery = ""; 
        
        // Default query: the ids of active cards (Status 'A') of the class. The class name comes
        // from the request or session, so it goes through quoteIdentifier instead of being
        // concatenated as it is.
        baseQuery = "SELECT \"Id\" FROM " + quoteIdentifier(className) + " WHERE \"Status\"='A'";
        
        Hashtable filter = null;
        FilterBean fb = null;

        // A FilterBean stored in the session map "filter" under this class name replaces the
        // default query. Filters saved for other classes are ignored here.
        if (request.getSession().getAttribute("filter")!=null) {
            filter = (Hashtable)request.getSession().getAttribute("filter");
            if (filter.containsKey(className)) {
                fb = (FilterBean)filter.get(className);
                
                try {
                    this.rowIdVector = CMDB.selectCardsId(fb.getQuery());
                } catch (SQLException e) {
                    throw new RuntimeException(e);
                }
            }
            else {
                try {
                    this.rowIdVector = CMDB.selectCardsId(baseQuery);
                } catch (SQLException e) {
                    throw new RuntimeException(e);
                }
            }
        }
        else {
            try {
                this.rowIdVector = CMDB.selectCardsId(baseQuery);
            } catch (SQLException e) {
                throw new RuntimeException(e);
            }
        }

        // There is one card per page, so the page count equals the number of selected ids.
        totalPages = rowIdVector.size();
        
        //recupero il rowId
        if (rowIdVector == null) System.out.println("rowIdVector è nullo!");
        // An out-of-range page falls back to 1 rather than to the last page. With 5 ids, page 0
        // and page 9 both show the first card, and page 3 reads element 2. With no ids,
        // currentPage becomes 0 and rowId and classId keep their previous values (0 on a new
        // form).
        if (rowIdVector.size()>0) {            
            if (currentPage < 1) currentPage=1;
            else if (currentPage > totalPages) currentPage=1;
	    rowId = ((IdBean)rowIdVector.elementAt(currentPage-1)).getId();
            classId = ((IdBean)rowIdVector.elementAt(currentPage-1)).getClassId();
        }
        else currentPage=0;
        if (rowId == 0) System.out.println("rowId è nullo!");

        //recupero i dati dell'asset cmdb omportati dal rowId
        try {
            // The class description is taken from the first attribute's ClassBean. If the class
            // has no attributes, it keeps its previous value ("" on a new form).
            attributeBeanVector = CMDB.selectAllAttribute(className, "rw");
        } catch (SQLException e) {
            throw new RuntimeException(e);
        }
        //carica la descrizione della classe
        if (attributeBeanVector != null && attributeBeanVector.size() > 0) {
            classDescription = ((AttributeBean)attributeBeanVector.elementAt(0)).getClassBean().getDescription();
        }
        //fine
        try {
            // columnVector holds AssetBean elements. Both the lookup loop below and validate
            // iterate over it.
            columnVector = CMDB.selectCard(className, rowId, attributeBeanVector);
        } catch (SQLException e) {
            throw new RuntimeException(e);
        }
	if (columnVector == null) System.out.println("columnVector è nullo!");
        
        //carico l'eventuale disponibilità di valori per i campi lookup
	Enumeration enu = columnVector.elements();
	lookupVector = new Vector();
	AssetBean ab = null;
	Vector options = null;

	if (enu == null) System.out.println("enum è nullo");
	
        // hash only records lookup types that have already been loaded. Several fields sharing one
        // lookup type therefore add its options to lookupVector only once. Key and value are both
        // the type.
        final Hashtable hash = new Hashtable();
        final CMDBlookup lookobj = new CMDBlookup(db);

	while (enu.hasMoreElements()) {
	    ab = (AssetBean)enu.nextElement();
	    if (ab.getType().equals("lookup")) {
		try {
                    // The type is marked as seen even when selectLookupByType returns null. In
                    // that case no options are added and the type is not queried again for this
                    // card.
                    if (!hash.containsKey(ab.getLookup())) {
                        System.out.println("Getting lookup for " + ab.getLookup());
                        options = lookobj.selectLookupByType(ab.getLookup());
                        hash.put(ab.getLookup(),ab.getLookup());
                        if (options!=null)
                            lookupVector.addAll(options);
                    }
		} catch (SQLException e) {
		    throw new RuntimeException(e);
		}
	    }
	}
	System.out.println("lookup.size=" + lookupVector.size());
        //fine - carico l'eventuale disponibilità di valori per i campi lookup

        try {
            // Card history and relation history end up in one vector: the card history comes first
            // and the relations are appended after it. Both are queried with the classId and rowId
            // of the selected IdBean.
            this.historyVector = CMDB.selectHistory(className, this.classId, this.rowId);
        } catch (SQLException e) {
            throw new RuntimeException(e);
        }


        try {
            this.mapVector = MAP.selectHistoryRelations(this.classId,this.rowId);
        } catch (SQLException e) {
            throw new RuntimeException(e);
        }
        historyVector.addAll(mapVector);
        
        //recupero le etichette per la classe
        try {
            // The code and description of these labels form the header label below.
            labelsBean = CMDB.selectCardLabels(className, rowId);
        } catch (SQLException e1) {
            throw new RuntimeException(e1);
        }
        //--- FINE recupero le etichette per la classe

	presentation = (HTMLclass)CMDB.getPresentation();
        presentation.setHistoryVector(historyVector);
        presentation.setAssetVector(columnVector);   //OCCHIO ALLA STRUTTURA DI columnVector!!!!!!
        
        presentation.setLookupVector(lookupVector);
        
        // The history page is read-only, so create, modify, filter, delete and the filter toggles
        // are hidden.
        presentation.getHeader().getCreate().setVisible(false);
        presentation.getHeader().getModify().setVisible(false);
        presentation.getHeader().getFilter().setVisible(false);
        presentation.getHeader().getDelete().setVisible(false);
        
        presentation.getHeader().getNofilter().setVisible(false);

        // Navigation links depend on position. Page 0 (no cards) points every link at page 0. On
        // page 1, Prev stays on 1 and Next asks for 2; with a single card, page 2 exceeds
        // totalPages and reset maps it back to 1. On the last page, Next stays on itself. Example:
        // 5 cards, page 3 gives First=1, Prev=2, Next=4, Last=5.
        if (currentPage==0) {
            presentation.getHeader().getFirst().setUrl("history.jsp?class="
                    + className + "&page=0");
            presentation.getHeader().getPrev().setUrl("history.jsp?class="
                    + className + "&page=0");
            presentation.getHeader().getNext().setUrl("history.jsp?class="
                    + className + "&page=0");
        }
        else if (currentPage == 1) {
            presentation.getHeader().getFirst().setUrl("history.jsp?class="
                    + className + "&page=1");
            presentation.getHeader().getPrev().setUrl("history.jsp?class="
                    + className + "&page=1");
            presentation.getHeader().getNext().setUrl("history.jsp?class="
                    + className + "&page=2");
        }
        else if (currentPage == totalPages) {
            presentation.getHeader().getFirst().setUrl("history.jsp?class="
                    + className + "&page=1");
            presentation.getHeader().getPrev().setUrl("history.jsp?class="
                    + className + "&page=" + (totalPages-1));
            presentation.getHeader().getNext().setUrl("history.jsp?class="
                    + className + "&page=" + totalPages);
        }
        else {
            presentation.getHeader().getFirst().setUrl("history.jsp?class="
                    + className + "&page=1");
            presentation.getHeader().getPrev().setUrl("history.jsp?class="
                    + className + "&page=" + (currentPage-1));
            presentation.getHeader().getNext().setUrl("history.jsp?class="
                    + className + "&page=" + (currentPage+1));
        }
        // Last always points at totalPages, which is 0 when no card was selected.
        presentation.getHeader().getLast().setUrl("history.jsp?class="
            + className + "&page=" + totalPages);
        
        presentation.getHeader().getPage().setCurrent(currentPage);
        presentation.getHeader().getPage().setTotal(totalPages);

        presentation.getHeader().getCheckFilter().setVisible(false);

        // labelsBean is read only when a card was selected. With no cards the label is just " - ".
        if (currentPage!=0)
            presentation.getHeader().getLabel().setLabel(classDescription +
                " - " + labelsBean.getCode() + "<BR>"
                    + labelsBean.getDescription());
        else
            presentation.getHeader().getLabel().setLabel(" - ");
        
	presentation.setClassName(className);
    }
    
    /**
     * Restituisce il nome racchiuso tra doppi apici come identificatore SQL,
     * raddoppiando gli eventuali doppi apici contenuti.
     */
    private static String quoteIdentifier(String name) {
        // Example: the name my"tab becomes "my""tab".
        return "\"" + name.replaceAll("\"", "\"\"") + "\"";
    }

    /**
    *validate
    */
    public ActionErrors validate(ActionMapping mapping,
	    HttpServletRequest request) {
	
	// Every AssetBean of the card loaded by reset whose mandatory flag is "Y" must come back as a
	// non-blank request parameter named after the field. columnVector is read here, so reset must
	// have run first. All such errors are added under the single property "target".
	System.out.println("**VALIDATE**");
	
        ActionErrors errors = new ActionErrors();
        AssetBean ab = null;
        String target = "";
        
	Enumeration en = columnVector.elements();
	
	while(en.hasMoreElements()) {
	    ab = (AssetBean)en.nextElement();
	    //se il campo è mandatory verifico che sia valorizzato
	    if (ab.getMandatory().equals("Y")) {
	    	target = request.getParameter(ab.getName());
	    	
	    	System.out.println("target value=" + target);
	    	
	    	if (target == null || target.trim().equals("") ) {
	    	    //the field is required and is null!
	    	    errors.add("target", new ActionMessage("form.field.required", target));
	    	}
	    }
	}
        return errors;
    }

    /**
     * @return Returns the attributeBeanVector.
     */
    public Vector getAttributeBeanVector() {
        return this.attributeBeanVector;
    }

    /**
     * @param attributeBeanVector The attributeBeanVector to set.
     */
    public void setAttributeBeanVector(Vector attributeBeanVector) {
        this.attributeBeanVector = attributeBeanVector;
    }

    /**
     * @return Returns the columnVector.
     */
    public Vector getColumnVector() {
        return this.columnVector;
    }

    /**
     * @param columnVector The columnVector to set.
     */
    public void setColumnVector(Vector columnVector) {
        this.columnVector = columnVector;
    }

    /**
     * @return Returns the currentPage.
     */
    public int getCurrentPage() {
        return this.currentPage;
    }

    /**
     * @param currentPage The currentPage to set.
     */
    public void setCurrentPage(int currentPage) {
        this.currentPage = currentPage;
    }

    /**
     * @return Returns the method.
     */
    public String getMethod() {
        return this.method;
    }

    /**
     * @param method The method to set.
     */
    public void setMethod(String method) {
        this.method = method;
    }

    /**
     * @return Returns the className.
     */
    public String getClassName() {
        return this.className;
    }

    /**
     * @param name The className to set.
     */
    public void setClassName(String name) {
        this.className = name;
    }

    /**
     * @return Returns the rowId.
     */
    public int getRowId() {
        return this.rowId;
    }

    /**
     * @param rowId The rowId to set.
     */
    public void setRowId(int rowId) {
        this.rowId = rowId;
    }

    /**
     * @return Returns the rowIdVector.
     */
    public Vector getRowIdVector() {
        return this.rowIdVector;
    }

    /**
     * @param rowIdVector The rowIdVector to set.
     */
    public void setRowIdVector(Vector rowIdVector) {
        this.rowIdVector = rowIdVector;
    }

    /**
     * @return Returns the search.
     */
    public String getSearch() {
        return this.search;
    }

    /**
     * @param search The search to set.
     */
    public void setSearch(String search) {
        this.search = search;
    }

    /**
     * @return Returns the totalPages.
     */
    public int getTotalPages() {
        return this.totalPages;
    }

    /**
     * @param totalPages The totalPages to set.
     */
    public void setTotalPages(int totalPages) {
        this.totalPages = totalPages;
    }

    /**
     * @return Returns the mode.
     */
    public String getMode() {
        return this.mode;
    }

    /**
     * @param mode The mode to set.
     */
    public void setMode(String mode) {
        this.mode = mode;
    }

    /**
     * @return il mapVector
     */
    public Vector getMapVector() {
        return this.mapVector;
    }

    /**
     * @param mapVector il mapVector da mettere a set
     */
    public void setMapVector(Vector mapVector) {
        this.mapVector = mapVector;
    }

    /**
     * @return il targetClass
     */
    public String getTargetClass() {
        return this.targetClass;
    }

    /**
     * @param targetClass il targetClass da mettere a set
     */
    public void setTargetClass(String targetClass) {
        this.targetClass = targetClass;
    }

    /**
     * @return il targetObjId
     */
    public String getTargetObjId() {
        return this.targetObjId;
    }

    /**
     * @param targetObjId il targetObjId da mettere a set
     */
    public void setTargetObjId(String targetObjId) {
        this.targetObjId = targetObjId;
    }

    /**
     * @return il lookupVector
     */
    public Vector getLookupVector() {
        return this.lookupVector;
    }

    /**
     * @param lookupVector il lookupVector da mettere a set
     */
    public void setLookupVector(Vector lookupVector) {
        this.lookupVector = lookupVector;
    }

    /**
     * @return il labelsBean
     */
    public LabelsBean getLabelsBean() {
        return this.labelsBean;
    }

    /**
     * @param labelsBean il labelsBean da mettere a set
     */
    public void setLabelsBean(LabelsBean labelsBean) {
        this.labelsBean = labelsBean;
    }

    /**
     * @return Returns the classDescription.
     */
    public String getClassDescription() {
        return this.classDescription;
    }

    /**
     * @param classDescription The classDescription to set.
     */
    public void setClassDescription(String classDescription) {
        this.classDescription = classDescription;
    }

    /**
     * @return Returns the classId.
     */
    public int getClassId() {
        return this.classId;
    }

    /**
     * @param classId The classId to set.
     */
    public void setClassId(int classId) {
        this.classId = classId;
    }

    /**
     * @return il historyVector
     */
    public Vector getHistoryVector() {
        return this.historyVector;
    }

    /**
     * @param historyVector il historyVector da mettere a set
     */
    public void setHistoryVector(Vector historyVector) {
        this.historyVector = historyVector;
    }

    /**
     * @return il presentation
     */
    public HTMLclass getPresentation() {
        return this.presentation;
    }

    /**
     * @param presentation il presentation da mettere a set
     */
    public void setPresentation(HTMLclass presentation) {
        this.presentation = presentation;
    }
}
