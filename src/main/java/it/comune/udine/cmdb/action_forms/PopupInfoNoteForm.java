/*
 * Loads the data for a read-only notes view of one card. reset reads the class name and card id
 * from the request and loads the class attributes, labels and notes, and the user from the
 * session. Field values and lookup options are loaded only when at least one attribute has BaseDSP
 * set to "true"; otherwise columnVector and lookupVector keep their earlier values, which are null
 * on a new form. The results go into the HTMLclass presentation with the header hidden and editing
 * disabled. validate accepts every request.
 */
package it.comune.udine.cmdb.action_forms;

import it.comune.udine.cmdb.collection.AssetBean;
import it.comune.udine.cmdb.collection.AttributeBean;
import it.comune.udine.cmdb.collection.LabelsBean;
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

public class PopupInfoNoteForm extends ActionForm{
    
    static final long serialVersionUID = 1L;
    private String className;
    private String classDescription="";
    private String method;
    private LabelsBean labelsBean;
    private String notes;
    private HTMLclass presentation;
    private Vector attributeBeanVector;
    private Vector columnVector;
    private Vector lookupVector;
    private int rowId;
    /**
     * Manager name read from the class bean after the first load call and exposed through
     * getManager.
     */
    private String manager;
    
    /**
     * Unlike the history form, the class name taken from "class" is not copied into the session,
     * and the form itself is not stored there.
     */
    public void reset(ActionMapping mapping, HttpServletRequest request){

        System.out.println("**POPUPINFONOTE RESET**");
        
        if(request.getParameter("class")!=null){
            className = request.getParameter("class");
        }

        // A non-numeric "objid" makes Integer.parseInt throw NumberFormatException; when absent,
        // rowId keeps its previous value.
        if(request.getParameter("objid")!=null)
            this.rowId=Integer.parseInt(request.getParameter("objid"));
        
        DBService db=(DBService)servlet.getServletContext().getAttribute("db");
        
        CMDBclass CMDB=new CMDBclass(db);
        
        try {
            this.attributeBeanVector = CMDB.selectAllAttribute(className, "rw");
        } catch (SQLException e) {
            throw new RuntimeException(e);
        }
        
        // load returns the instance to use from here on, chosen by the class bean's manager.
        CMDB=CMDB.load(CMDB, CMDB.getBean().getManager());
        
        this.manager = CMDB.getBean().getManager();
        
        if(this.attributeBeanVector!=null)
            if(this.attributeBeanVector.size()>0)
                this.classDescription = ((AttributeBean)this.attributeBeanVector.elementAt(0)).getClassBean().getDescription();

        // if there is a field that has flag BaseDSP on then do this
        
        Enumeration en = this.attributeBeanVector.elements();
        AttributeBean atb = null;
        boolean baseDSPs = false;
        // The scan stops at the first attribute whose BaseDSP equals "true"; one such attribute is
        // enough to load the card values.
        while(en.hasMoreElements()){
            atb=(AttributeBean)en.nextElement();
            if (atb.getBaseDSP().equals("true")){
                baseDSPs = true;
                break;
            }
        }
        
        // When no attribute has BaseDSP "true", columnVector and lookupVector are not reassigned
        // here, and the presentation receives their existing values.
        if(baseDSPs){
        
            try {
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
            
            CMDBlookup LOOKUP = new CMDBlookup(db);
            
            // Options are fetched for every lookup field with no check for repeated types, so two
            // fields with the same lookup type add that type's options twice.
            while(enu.hasMoreElements()){
                ab = (AssetBean)enu.nextElement();
                if(ab.getType().equals("lookup")){
                    try {
                        System.out.println(new StringBuffer("Getting lookup for ").append(ab.getLookup()).toString());
                        options = LOOKUP.selectLookupByType(ab.getLookup());
                    } catch (SQLException e) {
                        throw new RuntimeException(e);
                    }
                    this.lookupVector.addAll(options);
                }
            }
    
            System.out.println(new StringBuffer("lookup.size=").append(this.lookupVector.size()).toString());

        }

        try {
            // A failure reading labels is only printed, leaving labelsBean at its previous value.
            this.labelsBean = CMDB.selectCardLabels(className, this.rowId);
        } catch (SQLException e) {
            e.printStackTrace();
        }
        
        try {
            // On an SQL failure the notes become null, and null is what the presentation receives.
            this.notes = CMDB.getCardNotes(className, this.rowId);
        } catch (SQLException e1) {
            this.notes=null;
        }
        
        SecurityDescriptor user = null;
        
        // The user stays null when the session has no "user" attribute, and setUser then receives
        // null.
        if (request.getSession().getAttribute("user")!=null){
            user = (SecurityDescriptor)request.getSession().getAttribute("user");
        }
        
        // A second load with the same manager; the presentation is taken from this latest
        // instance.
        CMDB=CMDB.load(CMDB, CMDB.getBean().getManager());

        this.presentation = (HTMLclass)CMDB.getPresentation();
        this.presentation.setAssetVector(this.columnVector);
        this.presentation.setLookupVector(this.lookupVector);
        this.presentation.setNotes(this.notes);
        this.presentation.setUser(user);
        this.presentation.setClassName(this.className);
        this.presentation.getHeader().setVisible(false);
        // Editing is disabled, so the presentation shows the card read-only.
        this.presentation.setDisableEditing(true);

    }
    
    /**
     * Always returns an empty ActionErrors, so no input is rejected by this form.
     */
    public ActionErrors validate(ActionMapping mapping, HttpServletRequest request) {

        System.out.println("**NOTE VALIDATE**");

        return new ActionErrors();
    }

    public PopupInfoNoteForm() {
        super();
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
     * @return Returns the lookupVector.
     */
    public Vector getLookupVector() {
        return this.lookupVector;
    }
    /**
     * @param lookupVector The lookupVector to set.
     */
    public void setLookupVector(Vector lookupVector) {
        this.lookupVector = lookupVector;
    }
    /**
     * @return Returns the labelsBean.
     */
    public LabelsBean getLabelsBean() {
        return this.labelsBean;
    }
    /**
     * @param labelsBean The labelsBean to set.
     */
    public void setLabelsBean(LabelsBean labelsBean) {
        this.labelsBean = labelsBean;
    }
    /**
     * @return Returns the notes.
     */
    public String getNotes() {
        return this.notes;
    }
    /**
     * @param notes The notes to set.
     */
    public void setNotes(String notes) {
        this.notes = notes;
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
     * @return Returns the className.
     */
    public String getClassName() {
        return this.className;
    }
    /**
     * @param className The className to set.
     */
    public void setClassName(String className) {
        this.className = className;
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
    /**
     * @return Returns the manager.
     */
    public String getManager() {
        return this.manager;
    }
    /**
     * @param manager The manager to set.
     */
    public void setManager(String manager) {
        this.manager = manager;
    }
    
}
