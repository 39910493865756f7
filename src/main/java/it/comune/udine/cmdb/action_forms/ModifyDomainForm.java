package it.comune.udine.cmdb.action_forms;

import it.comune.udine.cmdb.collection.DomainBean;
import it.comune.udine.cmdb.collection.InheritsBean;
import it.comune.udine.cmdb.db.DBService;
import it.comune.udine.cmdb.elements.CMDBclass;
import it.comune.udine.cmdb.elements.CMDBmap;

import java.sql.SQLException;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Enumeration;
import java.util.HashSet;
import java.util.Hashtable;
import java.util.Vector;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import javax.servlet.http.HttpServletRequest;

import org.apache.struts.action.ActionErrors;
import org.apache.struts.action.ActionForm;
import org.apache.struts.action.ActionMapping;
import org.apache.struts.action.ActionMessage;

/**
 * Struts form for editing a domain between a start class and an end class, reached from the class
 * named in the request or session.
 */
public class ModifyDomainForm extends ActionForm {
	static final long serialVersionUID = 1L;
	private String name;
	private String domain;
	private String className;
	private String directDescription;
	private String inverseDescription;
	private String startClass;
	private String endClass;
	private String status;
	private String card1;
	private String card2;
	private String cardinality;
	private Collection class1;
	private Collection class2;
	private DomainBean bean=null;
	private String method;
		/**
		 * The bean is replaced on every reset and then overwritten by the domain read by name.
		 */
		public void reset(ActionMapping mapping, HttpServletRequest request) {
			System.out.println("**MODIFYDOMAIN RESET**");
			this.bean = new DomainBean();
			DBService db = (DBService) servlet.getServletContext().getAttribute("db");
			CMDBclass CMDB = new CMDBclass(db);
			// The class list is loaded once per form instance; class2 shares the same collection
			// as class1 for the two selection lists.
			if (class1 == null) {
				this.class1 = new ArrayList();
				try {
					this.class1 = CMDB.selectAllClass();
					this.class2 = this.class1;
				} catch (SQLException e) {
					throw new RuntimeException(e);
				}
			}
			if(request.getParameter("class")!=null){
		      className = request.getParameter("class");
		      request.getSession().setAttribute("class",className);
		    } else if (request.getSession().getAttribute("class")!=null){
		    	className = (String)request.getSession().getAttribute("class");
		    }
			// Unlike class, domain and cardin are read only from the request and are not stored in
			// the session.
			if(request.getParameter("domain")!=null){
		      domain = request.getParameter("domain");
		    } 
			if(request.getParameter("cardin")!=null){
		      cardinality=request.getParameter("cardin");
		    }
			System.out.println("className="+className+" domain="+domain);
			CMDBmap MAP = new CMDBmap(db);
			try {
				bean = MAP.selectDomainByName(domain);
			} catch (SQLException e) {
				throw new RuntimeException(e);
			}
			if(bean!=null){
				directDescription=bean.getDirectDescription();
				inverseDescription=bean.getInverseDescription();
				startClass=bean.getStartClass();
				endClass=bean.getEndClass();
				this.status=bean.getStatus();
			}
		}
		/**
		 * Checks the name, both descriptions, that the domain touches the edited class or an
		 * ancestor, and that the name is unique.
		 */
		public ActionErrors validate(ActionMapping mapping, HttpServletRequest request) {
			DBService db = (DBService) servlet.getServletContext().getAttribute("db");
			CMDBmap MAP = new CMDBmap(db);
			Vector allDomainVector = null;
			try {
				allDomainVector = MAP.selectAllDomain();
			} catch (SQLException e) {
				throw new RuntimeException(e);
			}
			ActionErrors errors = new ActionErrors();
			if (this.name == null || this.name.trim().equals(""))
				errors.add("name", new ActionMessage("name.required"));
			else {
				if(this.name.indexOf(" ") != -1)
					errors.add("name", new ActionMessage("name.nospace"));
				else {
					Pattern pRegex = Pattern.compile("[a-zA-Z0-9]+");
					Matcher mMatcher = pRegex.matcher(this.name);
					if (!mMatcher.matches()) 
						errors.add("name", new ActionMessage("name.alfanumeric"));
				}
			}
			if (this.directDescription == null || this.directDescription.trim().equals(""))
				errors.add("directDescription", new ActionMessage("description.required"));
			if (this.inverseDescription == null || this.inverseDescription.trim().equals(""))
				errors.add("inverseDescription", new ActionMessage("description.required"));
			CMDBclass CMDB = new CMDBclass(db);
			Hashtable pt = new Hashtable();
			Vector ptv = null;
			try {
				ptv = CMDB.selectClassTree();
			} catch (SQLException e1) {
				throw new RuntimeException(e1);
			}
			Enumeration en = ptv.elements();
			InheritsBean inh = null;
			while(en.hasMoreElements()){
				inh = (InheritsBean) en.nextElement();
				// Maps each child class to its parent, so following the map walks up one level at
				// a time.
				pt.put(inh.getChild(), inh.getParent());
			}
			String targ = this.className;
			// risale la gerarchia della classe raccogliendo tutti gli antenati
			HashSet ptset = new HashSet();
			// The chain stops at the first class with no parent; that root is added too, so a
			// domain ending only on the root passes the linked check. A cycle in the tree would
			// loop forever.
			while(pt.containsKey(targ)){
				ptset.add(targ);
				targ = (String) pt.get(targ);
			}
			ptset.add(targ);
			// At least one end of the domain must be the edited class or one of its ancestors.
			if(!ptset.contains(this.startClass) && !ptset.contains(this.endClass))
				errors.add("not linked", new ActionMessage("linked.required"));
			if (name != null && !name.trim().equals("")) {
				en = allDomainVector.elements();
				DomainBean dm = new DomainBean();
				while (en.hasMoreElements()) {
					dm = (DomainBean) en.nextElement();
					// Keeping the domain's own current name is allowed; any other domain with that
					// name is a clash.
					if (dm.getName().equals(name) && !dm.getName().equals(this.domain)) {
						errors.add("Nome esiste", new ActionMessage("name.exists"));
						break;
					}
				}
			}
			return errors;
		}
	public Collection getClass1() {
		return class1;
	}
	public void setClass1(Collection class1) {
		this.class1 = class1;
	}
	public Collection getClass2() {
		return class2;
	}
	public void setClass2(Collection class2) {
		this.class2 = class2;
	}
	/**
	 * @return the directDescription
	 */
	public String getDirectDescription() {
		return directDescription;
	}
	/**
	 * @param directDescription the directDescription to set
	 */
	public void setDirectDescription(String directDescription) {
		this.directDescription = directDescription;
	}
	/**
	 * @return the endClass
	 */
	public String getEndClass() {
		return endClass;
	}
	/**
	 * @param endClass the endClass to set
	 */
	public void setEndClass(String endClass) {
		this.endClass = endClass;
	}
	/**
	 * @return the inverseDescription
	 */
	public String getInverseDescription() {
		return inverseDescription;
	}
	/**
	 * @param inverseDescription the inverseDescription to set
	 */
	public void setInverseDescription(String inverseDescription) {
		this.inverseDescription = inverseDescription;
	}
	/**
	 * @return the method
	 */
	public String getMethod() {
		return method;
	}
	/**
	 * @param method the method to set
	 */
	public void setMethod(String method) {
		this.method = method;
	}
	/**
	 * @return the domain
	 */
	public String getDomain() {
		return domain;
	}
	/**
	 * @param domain the domain to select
	 */
	public void setDomain(String domain) {
		this.domain = domain;
	}
	/**
	 * @return the startClass
	 */
	public String getStartClass() {
		return startClass;
	}
	/**
	 * @param startClass the startClass to set
	 */
	public void setStartClass(String startClass) {
		this.startClass = startClass;
	}
	/**
	 * @return the status
	 */
	public String getStatus() {
		return status;
	}
	/**
	 * @param status the status to set
	 */
	public void setStatus(String status) {
		this.status = status;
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
	 * @return the bean
	 */
	public DomainBean getBean() {
		return bean;
	}
	/**
	 * @param bean the bean to set
	 */
	public void setBean(DomainBean bean) {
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
	 * @return the card1
	 */
	public String getCard1() {
		return card1;
	}
	/**
	 * @param card1 the card1 to set
	 */
	public void setCard1(String card1) {
		this.card1 = card1;
	}
	/**
	 * @return the card2
	 */
	public String getCard2() {
		return card2;
	}
	/**
	 * @param card2 the card2 to set
	 */
	public void setCard2(String card2) {
		this.card2 = card2;
	}
		
/**
	 * @return the cardinality
	 */
	public String getCardinality() {
		return cardinality;
	}
	/**
	 * @param cardinality the cardinality to set
	 */
	public void setCardinality(String cardinality) {
		this.cardinality = cardinality;
	}
}
