/*
 * Backs a Struts form for editing one attribute of a class. reset finds the class and attribute
 * names in the request or, failing that, in the session, loads the attribute through CMDBclass and
 * copies its properties into the form fields; validate then checks the submitted values. Struts
 * calls reset, then fills the fields from the request, then validate, so the loaded values act as
 * defaults that a post overwrites. The session attributes "class" and "name" carry the edited
 * attribute between requests. Database errors are rethrown as RuntimeException.
 */
package it.comune.udine.cmdb.action_forms;

import it.comune.udine.cmdb.collection.AttributeBean;
import it.comune.udine.cmdb.collection.LookupBean;
import it.comune.udine.cmdb.db.DBService;
import it.comune.udine.cmdb.elements.CMDBclass;
import it.comune.udine.cmdb.elements.CMDBlookup;

import java.sql.SQLException;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Enumeration;
import java.util.Vector;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import javax.servlet.http.HttpServletRequest;

import org.apache.struts.action.ActionErrors;
import org.apache.struts.action.ActionForm;
import org.apache.struts.action.ActionMapping;
import org.apache.struts.action.ActionMessage;

public class ModifyAttributeForm extends ActionForm {
	static final long serialVersionUID = 1L;
	private String method;

	private String className;
	/**
	 * Original attribute name, used to load the record; aName holds the edited name, and validate
	 * lets aName equal this one without reporting a duplicate.
	 */
	private String name;
	private String aName;
	private int aIndex;
	private int aDBindex;
	private String aDescription;
	private String aType;
	private String SQLtype;
	private String extraInput;
	private String aLookup;
	private String aMandatory;
	private String aMode;
	private String aDefault;
	/**
	 * Id of the lookup entry chosen as default; it is filled only for lookup attributes with a
	 * non-empty entry list, and otherwise keeps its previous value.
	 */
	private int aDefaultLookup;
	private String aStatus;
	private String aComment;
	private AttributeBean bean; // Attenzione applica reset sulla bean: getBean!!! 
	/**
	 * List of all lookup types; it is loaded once while null and kept across resets, so lookup
	 * types added later appear only in a new form instance.
	 */
	private Collection lookupType;
	private String baseDSP;
		public void reset(ActionMapping mapping, HttpServletRequest request) {
			// Only these text fields and bean are cleared; aIndex, aLookup, aMode, aStatus,
			// aComment and the other fields keep their earlier values when no attribute is loaded.
			method = "";
			this.aType="";
			this.aName="";
			this.aDescription="";
			this.extraInput="";
			this.aDefault="";
			this.aMandatory="";
			this.bean = null;
			System.out.println("**MODIFYATTRIBUTEFORM RESET**");
			// A request parameter wins and is saved in the session; a later request without it,
			// such as the form post, reuses the session value, so the same attribute is reloaded.
			if(request.getParameter("class")!=null){
		      className = request.getParameter("class");
		      request.getSession().setAttribute("class",className);
		    } else if (request.getSession().getAttribute("class")!=null){
		    	className = (String)request.getSession().getAttribute("class");
		    }
			if(request.getParameter("name")!=null){
		      name = request.getParameter("name");
		      request.getSession().setAttribute("name",name);
		    } else if (request.getSession().getAttribute("name")!=null){
		    	name = (String)request.getSession().getAttribute("name");
		    }
			DBService db = (DBService) servlet.getServletContext().getAttribute("db");
			CMDBclass CMDB = new CMDBclass(db);
			// If either name is missing, bean stays null and the field copy below is skipped.
			if (className != null && name!=null){
				try {
					bean = CMDB.selectAttributeByName(className, name);
				} catch (SQLException e) {
					throw new RuntimeException(e);
				}
			}
			CMDBlookup LOOKUP=new CMDBlookup(db);
			if(bean!=null){
				this.aName=bean.getName();
				this.aIndex=bean.getIndex();
				this.aDBindex=bean.getDBIndex();
				this.aDescription=bean.getDescription();
				this.SQLtype=bean.getSQLType();
				this.aType=bean.getType();
				this.aLookup=bean.getLookup();
				this.extraInput=bean.getExtraInput();
				
				// For varchar the length replaces extraInput as text, so a length of 50 gives
				// "50", which validate later parses as an integer.
				if(this.aType.equals("varchar")) this.extraInput=String.valueOf(bean.getLength());
				
				this.aMandatory=bean.getMandatory();
				this.aMode=bean.getMode();
				
				LookupBean lb = null;
				Vector lookupVector=null;
				// Lookup attributes take their default from the entry list of their lookup type;
				// all other types take the stored default value.
				if (aLookup != null && this.aType.equals("lookup")){
					try {
						lookupVector = LOOKUP.selectLookupByType(this.aLookup);
					} catch (SQLException e) {
						throw new RuntimeException(e);
					}
				} else this.aDefault = bean.getDefaultValue();
				// elemento 0 e' il valore usato se nessuna voce e' marcata come default
				if (lookupVector != null && lookupVector.size() > 0){
					lb = (LookupBean) lookupVector.elementAt(0);
					this.aDefault = lb.getDescription();
					this.aDefaultLookup = lb.getId();
					Enumeration en = lookupVector.elements();
					// The first entry flagged as default wins; if none is flagged, the values from
					// entry 0 set above remain.
					while(en.hasMoreElements()){
						lb = (LookupBean) en.nextElement();
						if(lb.isDefaultValue()){
							this.aDefault = lb.getDescription();
							this.aDefaultLookup = lb.getId();
							break;
						}
					}
				}
				// An unticked checkbox posts nothing, so on a post only a ticked box sets baseDSP.
				this.baseDSP = request.getParameter("method") == null ? bean.getBaseDSP() : null;
				this.aStatus=bean.getStatus();
				this.aComment=bean.getComment();
			}
			// Reset runs on every request, so this null check keeps the query to one per form
			// instance.
			if (this.lookupType == null) {
				this.lookupType = new ArrayList();
				try {
					lookupType = LOOKUP.selectAllLookup();
				} catch (SQLException e) {
					throw new RuntimeException(e);
				}
			}
		}
		/**
		 * Runs after Struts has filled the fields from the post, so it checks the submitted
		 * values. Each failing rule adds its own message, so one field can collect several.
		 */
		public ActionErrors validate(ActionMapping mapping, HttpServletRequest request) {
			DBService db = (DBService) servlet.getServletContext().getAttribute("db");
			Vector attributeBeanVector = null;
			CMDBclass CMDB = new CMDBclass(db);
			try {
				// Loads every attribute of the class for the duplicate-name check; className is
				// the value set during reset from the request or session.
				attributeBeanVector = CMDB.selectAllAttribute(this.className,"all");
			} catch (SQLException e) {
				throw new RuntimeException(e);
			}
			ActionErrors errors = new ActionErrors();
			if (this.aName == null || this.aName.trim().equals(""))
				errors.add("aName", new ActionMessage("name.required"));
			else {
				// matches needs the whole name to be letters and digits, so "disk1" passes while
				// "disk_1" and "disk 1" fail.
				Pattern pRegex = Pattern.compile("[a-zA-Z0-9]+");
				Matcher mMatcher = pRegex.matcher(this.aName);
				if (!mMatcher.matches()) 
					errors.add("aName", new ActionMessage("name.alfanumeric"));
			}
			if (aName != null && !aName.trim().equals("")) {
				Enumeration en = attributeBeanVector.elements();
				AttributeBean atb = new AttributeBean();
				while (en.hasMoreElements()) {
					atb = (AttributeBean) en.nextElement();
					// Another attribute with the new name counts as a duplicate; keeping the name
					// "size" unchanged is allowed because it equals the original name held in
					// name.
					if (atb.getName().equals(this.aName) && !atb.getName().equals(this.name)) {
						errors.add("Nome esiste", new ActionMessage("name.exists"));
						break;
					}
				}
			}
			if (this.aDescription == null || this.aDescription.trim().equals(""))
				errors.add("aDescription", new ActionMessage("description.required"));
			// An empty length adds length.required and then, because parseInt("") throws,
			// length.to.integer as well.
			if (this.aType.equals("varchar")){
				if (this.extraInput == null || this.extraInput.trim().equals("")){
					errors.add("aType", new ActionMessage("length.required"));
				}
				int temp = 0;
				try{
					// extraInput is parsed untrimmed, so " 5" fails as not an integer; "0" parses
					// but fails the lower bound of 1.
					temp = Integer.parseInt(this.extraInput);
					if (temp < 1) errors.add("extraInput", new ActionMessage("length.to.integer"));
				} catch (NumberFormatException e) {
					errors.add("extraInput", new ActionMessage("length.to.integer"));
				}
			}
			if (this.aType.equals("numeric")){
				if (this.extraInput == null || this.extraInput.trim().equals("")){
					errors.add("aType", new ActionMessage("precision.required"));
				}
				try{
					// The whole text must lie between 1 and 1000 as a decimal number, so "1001"
					// fails the range and "abc" gives precision.to.double.
					double d = Double.parseDouble(this.extraInput);
					if (d < 1  || d > 1000) errors.add("aType", new ActionMessage("precision.range"));
					// The text is precision.scale and the scale may not exceed the precision:
					// "10.2" passes; "3.5" and "5.10" fail as invalid.
					String[] ps = this.extraInput.trim().split("\\.");
					// A text with no dot takes scale 0, so "8" passes the precision check.
					int a = Integer.parseInt(ps[0]);
					int b = ps.length > 1 ? Integer.parseInt(ps[1]) : 0;
					if (a < b) errors.add("aType", new ActionMessage("precision.invalid"));
				} catch (NumberFormatException e) {
					errors.add("aType", new ActionMessage("precision.to.double"));
				}
			}
			// Default checks apply only when aMandatory is exactly "Y"; an empty default then adds
			// default.required and, for the numeric types below, also fails the parse.
			if (this.aMandatory.equals("Y")){
				if (this.aDefault == null || this.aDefault.trim().equals("")){
					errors.add("aMandatory", new ActionMessage("default.required"));
				}
				// The parsed values are discarded; only whether the default parses in the number
				// format of its type matters.
				if (this.aType.equals("int4")){
					try{
						int d = Integer.parseInt(this.aDefault);
					} catch (NumberFormatException e) {
						errors.add("aDefault", new ActionMessage("precision.to.integer"));
					}
				}
				if (this.aType.equals("float8")){
					try{
						double d = Double.parseDouble(this.aDefault);
					} catch (NumberFormatException e) {
						errors.add("aDefault", new ActionMessage("precision.to.double"));
					}
				}
				if (this.aType.equals("numeric")){
					try{
						double d = Double.parseDouble(this.aDefault);
					} catch (NumberFormatException e) {
						errors.add("aDefault", new ActionMessage("precision.to.double"));
					}
				}
			}
			return errors;
		}
		/**
		 * @return the aDefault
		 */
		public String getADefault() {
			return aDefault;
		}
		/**
		 * @param default1 the aDefault to set
		 */
		public void setADefault(String default1) {
			aDefault = default1;
		}
		/**
		 * @return the aDescription
		 */
		public String getADescription() {
			return aDescription;
		}
		/**
		 * @param description the aDescription to set
		 */
		public void setADescription(String description) {
			aDescription = description;
		}
		/**
		 * @return the aStatus
		 */
		public String getAStatus() {
			return aStatus;
		}
		/**
		 * @param status the aStatus to set
		 */
		public void setAStatus(String status) {
			aStatus = status;
		}
		/**
		 * @return the aType
		 */
		public String getAType() {
			return aType;
		}
		/**
		 * @param type the aType to set
		 */
		public void setAType(String type) {
			aType = type;
		}
		public String getMethod() {
	        return method;
	    }
	    public void setMethod(String method) {
	        this.method = method;
	    }
		/**
		 * @return the aName
		 */
		public String getAName() {
			return aName;
		}
		/**
		 * @param name the aName to set
		 */
		public void setAName(String name) {
			aName = name;
		}
		public Collection getLookupType() {
			return lookupType;
		}
		public void setLookupType(Collection lookupType) {
			this.lookupType = lookupType;
		}
		/**
		 * @return the extraInput
		 */
		public String getExtraInput() {
			return extraInput;
		}
		/**
		 * @param extraInput the extraInput to set
		 */
		public void setExtraInput(String extraInput) {
			this.extraInput = extraInput;
		}
		/**
		 * @return the className
		 */
		public String getClassName() {
			return className;
		}
		/**
		 * @param className the className to set
		 */
		public void setClassName(String className) {
			this.className = className;
		}
		/**
		 * @return the aMandatory
		 */
		public String getAMandatory() {
			return aMandatory;
		}
		/**
		 * @param mandatory the aMandatory to set
		 */
		public void setAMandatory(String mandatory) {
			aMandatory = mandatory;
		}
		/**
		 * @return the aLookup
		 */
		public String getALookup() {
			return aLookup;
		}
		/**
		 * @param lookup the aLookup to set
		 */
		public void setALookup(String lookup) {
			aLookup = lookup;
		}
		/**
		 * @return the bean
		 */
		public AttributeBean getBean() {
			// The attribute loaded by the last reset, or null if reset had no class or name to
			// load; reset replaces it every time.
			return bean;
		}
		/**
		 * @param bean the bean to set
		 */
		public void setBean(AttributeBean bean) {
			this.bean = bean;
		}
		/**
		 * @return the name
		 */
		public String getName() {
			return name;
		}
		/**
		 * @param name the name to set
		 */
		public void setName(String name) {
			this.name = name;
		}
		/**
		 * @return the SQLtype
		 */
		public String getSQLtype() {
			return SQLtype;
		}
		/**
		 * @param sqlType the SQLtype to set
		 */
		public void setSQLtype(String sqlType) {
			SQLtype = sqlType;
		}
		/**
		 * @param index the aIndex to set
		 */
		public void setAIndex(int index) {
			aIndex = index;
		}
		/**
		 * @return the aDBindex
		 */
		public int getADBindex() {
			return aDBindex;
		}
		/**
		 * @param dbIndex the aDBindex to set
		 */
		public void setADBindex(int dbIndex) {
			aDBindex = dbIndex;
		}
		/**
		 * @return the aIndex
		 */
		public int getAIndex() {
			return aIndex;
		}
		/**
		 * @return the baseDSP
		 */
		public String getBaseDSP() {
			return baseDSP;
		}
		/**
		 * @param baseDSP the baseDSP to set
		 */
		public void setBaseDSP(String baseDSP) {
			this.baseDSP = baseDSP;
		}
			/**
		 * @return the aMode
		 */
		public String getAMode() {
			return aMode;
		}
		/**
		 * @param mode the aMode to set
		 */
		public void setAMode(String mode) {
			aMode = mode;
		}
	/**
	 * @return the aComment
	 */
	public String getAComment() {
		return aComment;
	}
	/**
	 * @param comment the aComment to set
	 */
	public void setAComment(String comment) {
		aComment = comment;
	}
		/**
		 * @return the aDefaultLookup
		 */
		public int getADefaultLookup() {
			return aDefaultLookup;
		}
		/**
		 * @param defaultLookup the aDefaultLookup to set
		 */
		public void setADefaultLookup(int defaultLookup) {
			aDefaultLookup = defaultLookup;
		}
}
