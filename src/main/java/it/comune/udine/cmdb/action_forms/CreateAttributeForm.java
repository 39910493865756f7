/*
 * Holds the input for adding an attribute to a class and checks it. reset clears the attribute
 * fields and takes the class name from the request. It reads the lookup list once per instance and
 * proposes the next attribute index from the session value max. validate loads every attribute of
 * className so it can reject duplicate names. It then checks the description, the type-specific
 * extra input (a length for varchar, precision.scale for numeric) and, for mandatory attributes, a
 * default that parses for the chosen type. Struts runs reset, then populate, then validate, so the
 * defaults set in reset apply to every field the request does not send.
 */
package it.comune.udine.cmdb.action_forms;

import it.comune.udine.cmdb.collection.AttributeBean;
import it.comune.udine.cmdb.db.DBService;
import it.comune.udine.cmdb.elements.CMDBclass;
import it.comune.udine.cmdb.elements.CMDBlookup;

import java.sql.SQLException;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Enumeration;
import java.util.List;
import java.util.Vector;
import java.util.regex.Pattern;

import javax.servlet.http.HttpServletRequest;

import org.apache.struts.action.ActionErrors;
import org.apache.struts.action.ActionForm;
import org.apache.struts.action.ActionMapping;
import org.apache.struts.action.ActionMessage;

public class CreateAttributeForm extends ActionForm {

    static final long serialVersionUID = 1L;
    private String method;
    /* variabili per la gestione degli attributi */
    private String className;
    private String aName;
    /**
     * Proposed position of the new attribute: one more than the session value max, or 1 when max
     * is absent.
     */
    private int aIndex;
    private String aDescription;
    private String aType;
    /**
     * A length for varchar, or precision.scale text for numeric; it is not checked for other
     * types.
     */
    private String extraInput;
    private String aLookup;
    /**
     * "Y" makes validate require and type-check aDefault; reset sets it to "N".
     */
    private String aMandatory;
    private String aDefault;
    private int aDefaultLookup;
    private String aStatus;

    private List attributeBeanList;
    /**
     * Lookup list, read once while null and reused on later resets.
     */
    private Collection lookupType;
    private String baseDSP;

    /**
     * Reset methos for the create attribute form
     * 
     * @param mapping
     *            The current mapping in use
     * @param request
     *            The current request
     */
    public void reset(ActionMapping mapping, HttpServletRequest request) {
        // These defaults keep aType and aMandatory non-null, so the equals calls in validate work
        // even when the request omits those fields.
        method = "";
        aType = "";
        aName = "";
        aDescription = "";
        aDefault = "";
        aMandatory = "N";
        System.out.println("**CREATEATTRIBUTEFORM RESET**");
        // Without the parameter, the class name from the previous use of this instance is kept.
        if (request.getParameter("class") != null) {
            className = request.getParameter("class");
        }
        // recupero il db dal contesto
        DBService db = (DBService) this.servlet.getServletContext().getAttribute("db");
        CMDBlookup lookobj = new CMDBlookup(db);
        // Lookups are read once per form instance. An SQLException fails the request.
        if (this.lookupType == null) {
            lookupType = new ArrayList();
            try {
                lookupType = lookobj.selectAllLookup();
            } catch (SQLException e) {
                throw new RuntimeException(e);
            }
        }
        // max must be a String holding a decimal number. For example, "4" gives aIndex 5, and a
        // non-numeric value makes parseInt throw.
        if (request.getSession().getAttribute("max") != null) {
            aIndex = Integer.parseInt((String) request.getSession().getAttribute("max"));
            aIndex += 1;
        } else {
            aIndex = 1;
        }
    }

    public String getADefault() {
        return aDefault;
    }

    public void setADefault(String default1) {
        aDefault = default1;
    }

    public String getADescription() {
        return aDescription;
    }

    public void setADescription(String description) {
        aDescription = description;
    }

    public String getAStatus() {
        return aStatus;
    }

    public void setAStatus(String status) {
        aStatus = status;
    }

    public List getAttributeBeanList() {
        return attributeBeanList;
    }

    public void setAttributeBeanList(List list) {
        attributeBeanList = list;
    }

    public String getAType() {
        return aType;
    }

    public void setAType(String type) {
        aType = type;
    }

    public String getMethod() {
        return method;
    }

    public void setMethod(String string) {
        method = string;
    }

    public String getAName() {
        return aName;
    }

    public void setAName(String name) {
        aName = name;
    }

    public Collection getLookupType() {
        return lookupType;
    }

    public void setLookupType(Collection collection) {
        lookupType = collection;
    }

    public String getClassName() {
        return className;
    }

    public void setClassName(String name) {
        className = name;
    }

    public String getAMandatory() {
        return aMandatory;
    }

    public void setAMandatory(String string) {
        aMandatory = string;
    }

    public int getAIndex() {
        return aIndex;
    }

    public void setAIndex(int i) {
        aIndex = i;
    }

    public String getALookup() {
        return aLookup;
    }

    public void setALookup(String string) {
        aLookup = string;
    }

    public String getExtraInput() {
        return extraInput;
    }

    public void setExtraInput(String string) {
        extraInput = string;
    }

    public String getBaseDSP() {
        return baseDSP;
    }

    public void setBaseDSP(String string) {
        baseDSP = string;
    }

    public int getADefaultLookup() {
        return aDefaultLookup;
    }

    public void setADefaultLookup(int i) {
        aDefaultLookup = i;
    }

    /**
     * Validation
     * 
     * @param mapping
     *            The mapping currently in use (org.apache.struts.action.ActionMapping)
     * @param request
     *            The current request
     * @return validationErrors catched
     */
    public ActionErrors validate(ActionMapping mapping, HttpServletRequest request) {
        // recupero il db dal contesto
        DBService db = (DBService) this.servlet.getServletContext().getAttribute("db");
        Vector attributeBeanVector = null;
        CMDBclass CMDB = new CMDBclass(db);
        try {
            // Every attribute of className is read, using the "all" argument, and is used only for
            // the duplicate-name check below.
            attributeBeanVector = CMDB.selectAllAttribute(className, "all");
        } catch (SQLException e) {
            throw new RuntimeException(e);
        }
        ActionErrors errors = new ActionErrors();
        // d only holds parsed values during the checks; its value is never used after them.
        Double d = new Double(0.0);
        int precision = 0;
        int scale = 0;
        // A name with a space fails the alphanumeric pattern, so it gets the alfanumeric message.
        if (aName == null || aName.trim().equals("")) {
            errors.add("aName", new ActionMessage("name.required"));
        } else if (!Pattern.matches("[a-zA-Z0-9]+", aName)) {
            errors.add("aName", new ActionMessage("name.alfanumeric"));
        }
        // The comparison is exact and case-sensitive, and only the first duplicate is reported.
        if (this.aName != null && !this.aName.trim().equals("")) {
            Enumeration en = attributeBeanVector.elements();
            AttributeBean atb = new AttributeBean();
            while (en.hasMoreElements()) {
                atb = (AttributeBean) en.nextElement();
                if (atb.getName().equals(this.aName)) {
                    errors.add("Nome esiste", new ActionMessage("name.exists"));
                    break;
                }
            }
        }
        if (aDescription == null || aDescription.trim().equals("")) {
            errors.add("aDescription", new ActionMessage("description.required"));
        }
        // An empty length adds two messages, because parseInt then also fails. For example, "0"
        // gives length.to.integer, while "20" passes.
        if (aType.equals("varchar")) {
            if (extraInput == null || extraInput.trim().equals("")) {
                errors.add("aType", new ActionMessage("length.required"));
            }
            int temp = 0;
            try {
                temp = Integer.parseInt(extraInput);
                if (temp < 1) {
                    errors.add("extraInput", new ActionMessage("length.to.integer"));
                }
            } catch (NumberFormatException e) {
                errors.add("extraInput", new ActionMessage("length.to.integer"));
            }
        }
        if (aType.equals("numeric")) {
            if (extraInput == null || extraInput.trim().equals("")) {
                errors.add("aType", new ActionMessage("precision.required"));
            }
            try {
                // A null input is parsed as an empty string, so it reaches the catch instead of
                // the trim below. An empty input therefore gives both precision.required and
                // precision.to.double.
                d = Double.parseDouble(extraInput == null ? "" : extraInput);
                // The range is 1 to 1000 inclusive on the whole text read as a number. For
                // example, "0.5" gives precision.range and then precision.invalid, because
                // precision 0 is less than scale 5.
                if (d.doubleValue() < 1 || d.doubleValue() > 1000) {
                    errors.add("aType", new ActionMessage("precision.range"));
                }
                // The text is precision.scale and the scale may not exceed the precision. For
                // example, "3.5" and "5.10" are rejected, while "5.3" and "10.2" pass.
                String[] ps = extraInput.trim().split("\\.");
                precision = Integer.parseInt(ps[0]);
                scale = ps.length > 1 ? Integer.parseInt(ps[1]) : 0;
                if (precision < scale) {
                    errors.add("aType", new ActionMessage("precision.invalid"));
                }
            } catch (NumberFormatException e) {
                errors.add("aType", new ActionMessage("precision.to.double"));
            }
        }
        // An empty default for int4, float8 or numeric adds two messages, because the parse below
        // also fails.
        if (aMandatory.equals("Y")) {
            if (aDefault == null || aDefault.trim().equals("")) {
                errors.add("aMandatory", new ActionMessage("default.required"));
            }
            if (aType.equals("int4")) {
                try {
                    Integer.parseInt(aDefault);
                } catch (NumberFormatException e) {
                    errors.add("aDefault", new ActionMessage("precision.to.integer"));
                }
            }
            if (aType.equals("float8")) {
                try {
                    d = Double.parseDouble(aDefault);
                } catch (NumberFormatException e) {
                    errors.add("aDefault", new ActionMessage("precision.to.double"));
                }
            }
            if (aType.equals("numeric")) {
                try {
                    d = Double.parseDouble(aDefault);
                } catch (NumberFormatException e) {
                    errors.add("aDefault", new ActionMessage("precision.to.double"));
                }
            }
        }
        // An empty set means the attribute input passed every check.
        return errors;
    }
}
