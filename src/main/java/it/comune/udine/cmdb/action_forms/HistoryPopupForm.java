package it.comune.udine.cmdb.action_forms;

import it.comune.udine.cmdb.collection.AssetBean;
import it.comune.udine.cmdb.collection.AttributeBean;
import it.comune.udine.cmdb.collection.ClassBean;
import it.comune.udine.cmdb.collection.LookupBean;
import it.comune.udine.cmdb.db.DBService;
import it.comune.udine.cmdb.elements.CMDBclass;
import it.comune.udine.cmdb.elements.CMDBlookup;
import it.comune.udine.cmdb.presentation.HTMLclass;

import java.sql.SQLException;
import java.util.Enumeration;
import java.util.Vector;

import javax.servlet.http.HttpServletRequest;

import org.apache.struts.action.ActionErrors;
import org.apache.struts.action.ActionForm;
import org.apache.struts.action.ActionMapping;

/**
 * Form for the history popup. It loads one card, identified by classid and objid, either as it was
 * at enddate or in its current state.
 */
public class HistoryPopupForm extends ActionForm {
    
    static final long serialVersionUID = 1;
    
    private String className;
    private String classDescription;
    private String method;
    private int classId;
    private int objId;
    private String endDate;
    
    private HTMLclass presentation;
    
    private Vector columnVector;
    private Vector attributeBeanVector;
    private Vector lookupVector;
    
    private boolean comingFromAttribute;

    /**
    * Prepara il form popolandolo con i dati necessari
    * @param mapping
    * @param request
     */
    public void reset(ActionMapping mapping,
	    HttpServletRequest request) {
        
        // Recreated on each reset so options do not accumulate between popups. Lookup types are
        // not deduplicated here, so two fields sharing a type add its options twice.
        lookupVector = new Vector();
        
        System.out.println("**HISTORYPOPUP RESET**");
        
        // className and comingFromAttribute are set only when "class" is present. Otherwise both
        // keep the values of any earlier reset of this instance.
        if (request.getParameter("class") != null) {
            className = request.getParameter("class");
            this.comingFromAttribute = true;
        }

        // classid and objid also keep their previous values when absent. A non-numeric value
        // throws NumberFormatException.
        if (request.getParameter("classid") != null) {
            classId = Integer.parseInt(request.getParameter("classid"));
        }

        if (request.getParameter("objid") != null) {
            objId = Integer.parseInt(request.getParameter("objid"));
        }
        // enddate is read on every reset and is null when the parameter is absent.
        endDate = request.getParameter("enddate");

        final DBService db = (DBService)servlet.getServletContext()
                .getAttribute("db");
        final CMDBclass CMDB = new CMDBclass(db);
        ClassBean cb = null;

        // Without a class name, the class is looked up by classId and the current card is shown
        // instead of its history.
        if (className == null || className.equals("")) {
            try {
                cb = CMDB.selectClassById(classId);
            } catch (SQLException e) {
                throw new RuntimeException(e);
            }

            className = cb.getName();
            this.comingFromAttribute=false;
        }
        
        //recupero i dati dell'asset cmdb omportati dal rowId
        try {
            // Attributes are loaded for className as it stands at this point, before it is
            // replaced from classId below.
            attributeBeanVector = CMDB.selectAllAttribute(className, "rw");
        } catch (SQLException e) {
            throw new RuntimeException(e);
        }
        //carica la descrizione della classe
        if (attributeBeanVector != null && attributeBeanVector.size() > 0) {
            classDescription = ((AttributeBean)attributeBeanVector.elementAt(0)).getClassBean().getDescription();
        }
        //fine

        //recupero il nome della classe dal classId
        cb = null;
        try {
            cb = CMDB.selectClassById(classId);
        } catch (SQLException e) {
            throw new RuntimeException(e);
        }

        // className is always overwritten with the name of the class with id classId, even when a
        // "class" parameter was given. The attribute list above still comes from the earlier name.
        className = cb.getName();
        
        try {
            // When "class" was given, the card is read as it was at endDate. Otherwise the current
            // card is read.
            if (this.comingFromAttribute) {
                columnVector = CMDB.selectCardHistory(className, objId, endDate,
                    		  attributeBeanVector);
            }
            else
                columnVector = CMDB.selectCard(className, objId, 
        	        		  		attributeBeanVector);
        } catch (SQLException e) {
            throw new RuntimeException(e);
        }
        if (columnVector == null) System.out.println("columnVector è nullo!");
        
        //carico l'eventuale disponibilità di valori per i campi lookup
	Enumeration enu = columnVector.elements();
	AssetBean ab = null;
	Vector options = new Vector();

	if (enu == null) System.out.println("enum è nullo");
        
        final CMDBlookup LOOKUP = new CMDBlookup(db);

	while (enu.hasMoreElements()) {
	    ab = (AssetBean)enu.nextElement();
	    // Every lookup field runs its own query, even when the type repeats.
	    if (ab.getType().equals("lookup")) {
		try {
		    options = LOOKUP.selectLookupByType(ab.getLookup());
		} catch (SQLException e) {
		    throw new RuntimeException(e);
		}
                
                final Enumeration en = options.elements();
                LookupBean lb = null;
		
		while (en.hasMoreElements()) {
		    lb = (LookupBean)en.nextElement();
		    lookupVector.add(lb);
		}
	    }
	}
        //fine
        
	presentation = (HTMLclass)CMDB.getPresentation();
        presentation.setClassName(className);
        presentation.setClassDescription(classDescription);
        presentation.setAssetVector(columnVector);   //OCCHIO ALLA STRUTTURA DI columnVector!!!!!!
        
        presentation.setLookupVector(lookupVector);

    }
    
    /**
    *validate
    */
    public ActionErrors validate(ActionMapping mapping,
	    HttpServletRequest request) {
	
	// No field is checked, so this always returns an empty ActionErrors.
	System.out.println("**VALIDATE**");
	
        return new ActionErrors();
    }
    /**
     * @return il attributeBeanVector
     */
    public Vector getAttributeBeanVector() {
        return this.attributeBeanVector;
    }

    /**
     * @param attributeBeanVector il attributeBeanVector da mettere a set
     */
    public void setAttributeBeanVector(Vector attributeBeanVector) {
        this.attributeBeanVector = attributeBeanVector;
    }

    /**
     * @return il classId
     */
    public int getClassId() {
        return this.classId;
    }

    /**
     * @param classId il classId da mettere a set
     */
    public void setClassId(int classId) {
        this.classId = classId;
    }

    /**
     * @return il className
     */
    public String getClassName() {
        return this.className;
    }

    /**
     * @param className il className da mettere a set
     */
    public void setClassName(String className) {
        this.className = className;
    }

    /**
     * @return il columnVector
     */
    public Vector getColumnVector() {
        return this.columnVector;
    }

    /**
     * @param columnVector il columnVector da mettere a set
     */
    public void setColumnVector(Vector columnVector) {
        this.columnVector = columnVector;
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
     * @return il method
     */
    public String getMethod() {
        return this.method;
    }

    /**
     * @param method il method da mettere a set
     */
    public void setMethod(String method) {
        this.method = method;
    }

    /**
     * @return il objId
     */
    public int getObjId() {
        return this.objId;
    }

    /**
     * @param objId il objId da mettere a set
     */
    public void setObjId(int objId) {
        this.objId = objId;
    }

    /**
     * @return il comingFromAttribute
     */
    public boolean isComingFromAttribute() {
        return this.comingFromAttribute;
    }

    /**
     * @param comingFromAttribute il comingFromAttribute da mettere a set
     */
    public void setComingFromAttribute(boolean comingFromAttribute) {
        this.comingFromAttribute = comingFromAttribute;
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
