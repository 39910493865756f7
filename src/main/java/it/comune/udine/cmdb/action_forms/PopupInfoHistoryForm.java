/*
 * Builds the data for a single card's history view: on each reset it reads the class name and card
 * id from the request and loads the card's field values, lookup options, labels, and the combined
 * history of the card and its relations. reset puts the form into the session and fetches a
 * DBService from the servlet context. It then runs its queries through a CMDBclass, a CMDBlookup
 * and a CMDBmap, and passes the results to the HTMLclass presentation with the header hidden.
 * validate reads the columnVector that reset builds, so it relies on reset having run first.
 */
package it.comune.udine.cmdb.action_forms;

import it.comune.udine.cmdb.collection.AssetBean;
import it.comune.udine.cmdb.collection.AttributeBean;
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

public class PopupInfoHistoryForm extends ActionForm{
    
    static final long serialVersionUID = 1L;
    private String className;
    private String classDescription="";
    private String method;
    private String mode;
    private String targetClass;
    private String targetObjId;
    private String search;
    /**
     * Presentation taken from the loaded CMDBclass in reset and filled with the history, asset and
     * lookup vectors and the class name.
     */
    private HTMLclass presentation;
    private Vector columnVector;
    private Vector rowIdVector;
    private Vector attributeBeanVector;
    private Vector lookupVector;
    /**
     * After reset, holds the card's own history rows followed by the relation history rows from
     * CMDBmap.
     */
    private Vector historyVector;
    private Vector mapVector;
    /**
     * Card id parsed from the "objid" request parameter; keeps its previous value (0 on a new
     * form) when the parameter is absent.
     */
    private int rowId;
    private LabelsBean labelsBean;
    
    /**
     * Order matters: className must be set before any query, attributeBeanVector must be loaded
     * before selectCard uses it, and classId must be resolved before the two history queries.
     */
    public void reset(ActionMapping mapping, HttpServletRequest request){
        this.historyVector = new Vector();
        
        // store this form in the session.
        request.getSession().setAttribute("popupInfoHistoryForm",this);
        System.out.println("**HISTORYFORM RESET**");

        
        // When "class" is absent the previous className is kept; when present it is also stored in
        // the session under "class".
        if(request.getParameter("class")!=null){
            className = request.getParameter("class");
            request.getSession().setAttribute("class", this.className );
        }
        
        // Integer.parseInt throws NumberFormatException for a non-numeric "objid", which aborts
        // the reset.
        if(request.getParameter("objid")!=null)
            this.rowId=Integer.parseInt(request.getParameter("objid"));
        
        
        // Shared DBService stored in the servlet context under "db"; the servlet field comes from
        // ActionForm.
        DBService db=(DBService)servlet.getServletContext().getAttribute("db");
        
        CMDBclass CMDB=new CMDBclass(db);
        
        // The class bean is looked up by name only when the new CMDBclass has none; an SQL failure
        // here is only printed.
        if (CMDB.getBean()==null){
            try {
                CMDB.setBean(CMDB.selectClassByName(className));
            } catch (SQLException e) {
                    e.printStackTrace();
            }
        }


        String baseQuery = "";
        
        // the class name is used as a quoted identifier, so embedded quotes are doubled
        String quotedClassName = this.className == null ? null : this.className.replace("\"", "\"\"");
        // Builds a query for the ids of active rows only (Status 'A'); for example the class name
        // a"b gives SELECT "Id" FROM "a""b" WHERE "Status"='A'.
        baseQuery = new StringBuffer("SELECT \"Id\" FROM \"").append(quotedClassName).append("\" WHERE \"Status\"='A'").toString();
        
        try {
            this.rowIdVector = CMDB.selectCardsId(baseQuery);
        } catch (SQLException e) {
            e.printStackTrace();
        }
        
        try {
            // Unlike the id query above, a failure loading the attributes (mode "rw") is rethrown
            // as a RuntimeException and stops the reset.
            this.attributeBeanVector = CMDB.selectAllAttribute(className, "rw");
        } catch (SQLException e) {
            throw new RuntimeException(e);
        }
        
        // The description comes from the class bean of the first attribute; it stays "" when the
        // class has no attributes.
        if(this.attributeBeanVector!=null)
            if(this.attributeBeanVector.size()>0)
                this.classDescription = ((AttributeBean)this.attributeBeanVector.elementAt(0)).getClassBean().getDescription();
        
        try {
            // Loads this row's values as AssetBean entries built from the attribute list.
            columnVector = CMDB.selectCard(className, this.rowId, this.attributeBeanVector);
        } catch (SQLException e) {
            throw new RuntimeException(e);
        }
        
        if(columnVector==null) System.out.println("columnVector \u00e8 nullo!");
    
        Enumeration enu = columnVector.elements();
        this.lookupVector =  new Vector();
        
        AssetBean ab=null;
        Vector options = null;
        
        if(enu==null) System.out.println("enum \u00e8 nullo");
        
        // Used as a set of lookup types already fetched, so options for a type shared by several
        // fields are added once; with two fields of lookup type X, only the first calls
        // selectLookupByType.
        Hashtable hash = new Hashtable();
        
        CMDBlookup LOOKUP = new CMDBlookup(db);
        
        while(enu.hasMoreElements()){
            ab = (AssetBean)enu.nextElement();
            if(ab.getType().equals("lookup")){
                try {
                    if (!hash.containsKey(ab.getLookup())) {
                        System.out.println(new StringBuffer("Getting lookup for ").append(ab.getLookup()).toString());
                        options = LOOKUP.selectLookupByType(ab.getLookup());
                        hash.put(ab.getLookup(), ab.getLookup());
                        // A null option list for a type adds nothing, but the type is still marked
                        // as fetched.
                        if (options!=null) this.lookupVector.addAll(options);
                    }
                } catch (SQLException e) {
                    throw new RuntimeException(e);
                }
            }
        }

        System.out.println(new StringBuffer("lookup.size=").append(this.lookupVector.size()).toString());
        
        CMDBmap MAP = new CMDBmap(db);
        
        int classId=0;
        
        try {
            // The class is looked up by name a second time here to get its numeric id for the
            // history queries.
            classId=CMDB.selectClassByName(className).getId();
        } catch (SQLException e) {
            throw new RuntimeException(e);
        }
        
        try {
            historyVector = CMDB.selectHistory(className, classId, this.rowId);
        } catch (SQLException e) {
            throw new RuntimeException(e);
        }
        
        try {
            mapVector = MAP.selectHistoryRelations(classId, this.rowId);
        } catch (SQLException e) {
            throw new RuntimeException(e);
        }
        
        // Relation history is appended after the card history, so the combined list lists card
        // entries first.
        historyVector.addAll(mapVector);
        
        try {
            // A failure reading labels is only printed, leaving labelsBean at its previous value.
            labelsBean = CMDB.selectCardLabels(className, this.rowId);
        } catch (SQLException e) {
            e.printStackTrace();
        }
        
        // load returns the instance used from here on, chosen by the class bean's manager; the
        // presentation is read from that instance.
        CMDB=CMDB.load(CMDB, CMDB.getBean().getManager());
        
        this.presentation = (HTMLclass)CMDB.getPresentation();
        this.presentation.setHistoryVector(historyVector);
        this.presentation.setAssetVector(this.columnVector);
        this.presentation.setLookupVector(this.lookupVector);
        this.presentation.setClassName(this.className);
        this.presentation.getHeader().setVisible(false);

    }
    
    /**
     * For each AssetBean in columnVector whose mandatory flag is "Y", the request parameter named
     * after the field must be non-blank. Otherwise an error is added under the key "target" with
     * message "form.field.required", whose argument is the null or blank value itself.
     */
    public ActionErrors validate(ActionMapping mapping, HttpServletRequest request) {
        System.out.println("**VALIDATE**");
        ActionErrors errors = new ActionErrors();
        
        AssetBean ab = null;
        String target = "";
        
        Enumeration en = this.columnVector.elements();
        while (en.hasMoreElements()){
            ab=(AssetBean)en.nextElement();
            if (ab.getMandatory().equals("Y")){
                target = request.getParameter(ab.getName());
                System.out.println(new StringBuffer("target value=").append(target).toString());
                if(target==null || target.trim().equals("")){
                    errors.add("target", new ActionMessage("form.field.required",target));
                }
            }
        }
        
        
        return errors;
    }

    public PopupInfoHistoryForm() {
        super();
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
     * @return Returns the class.
     */
    public String getClassName() {
        return this.className;
    }
    /**
     * @param c The class to set.
     */
    public void setClassName(String c) {
        this.className = c;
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
    public Vector getMapVector() {
        return this.mapVector;
    }
    public void setMapVector(Vector mapVector) {
        this.mapVector = mapVector;
    }
    public String getTargetClass() {
        return this.targetClass;
    }
    public void setTargetClass(String targetClass) {
        this.targetClass = targetClass;
    }
    public String getTargetObjId() {
        return this.targetObjId;
    }
    public void setTargetObjId(String targetObjId) {
        this.targetObjId = targetObjId;
    }
    public Vector getHistoryVector() {
        return this.historyVector;
    }
    public void setHistoryVector(Vector historyVector) {
        this.historyVector = historyVector;
    }
    public Vector getLookupVector() {
        return this.lookupVector;
    }
    public void setLookupVector(Vector lookupVector) {
        this.lookupVector = lookupVector;
    }
    public LabelsBean getLabelsBean() {
        return this.labelsBean;
    }
    public void setLabelsBean(LabelsBean labelsBean) {
        this.labelsBean = labelsBean;
    }
    public String getClassDescription() {
        return this.classDescription;
    }
    public void setClassDescription(String classDescription) {
        this.classDescription = classDescription;
    }
    /**
     * @return Returns the presentation.
     */
    public HTMLclass getPresentation() {
        return this.presentation;
    }
    /**
     * @param presentation The presentation to set.
     */
    public void setPresentation(HTMLclass presentation) {
        this.presentation = presentation;
    }
    
}
