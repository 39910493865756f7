package it.comune.udine.cmdb.action_forms;

import it.comune.udine.cmdb.collection.DomainBean;
import it.comune.udine.cmdb.collection.InheritsBean;
import it.comune.udine.cmdb.db.DBService;
import it.comune.udine.cmdb.elements.CMDBclass;
import it.comune.udine.cmdb.elements.CMDBmap;

import java.sql.SQLException;
import java.util.Enumeration;
import java.util.HashSet;
import java.util.Hashtable;
import java.util.Vector;

import javax.servlet.http.HttpServletRequest;

import org.apache.struts.action.ActionForm;
import org.apache.struts.action.ActionMapping;

/**
 * Action Form of the class domain.
 */
public class DomainForm extends ActionForm
{

    static final long serialVersionUID = 1L;

    /** Gets the value of method. */
    private String method;
    /** Gets the value of className. */
    private String className;
    /** Gets the value of directDescription. */
    private String directDescription;
    /** Gets the value of inverseDescription. */
    private String inverseDescription;
    /** Gets the value of startClass. */
    private String startClass;
    /** Gets the value of endClass. */
    private String endClass;
    /** Gets the value of cardinality. */
    private String cardinality;
    /** Gets the value of domainBeanVector. */
    private Vector domainBeanVector;
    /** Gets the value of target . */
    private String target;

    /** Gets the value of superClassFilter. */
    private String superClassFilter;
    /** Gets the value of superClassDomain. */
    private String superClassDomain;

    /**
     * @param mapping
     *            to use
     * @param request
     *            to use
     * @see org.apache.struts.action.ActionForm#reset(org.apache.struts.action.ActionMapping,
     *      javax.servlet.http.HttpServletRequest)
     *      <p>
     *      Creates a domain bean vector od the form of the relations that have
     *      as root the
     *      class selected. If in the session the filter superClass is set (On)
     *      then are
     *      also viewed the relation of the parents class
     */
    public void reset(ActionMapping mapping, HttpServletRequest request)
    {

        System.out.println("**DOMAINFORM RESET**");

        // The class is taken from the request parameter first, then the session, and otherwise is
        // "". Unlike the parameter lookup in FindRelationForm, the parameter is not written back
        // to the session here.
        if (request.getParameter("class") != null)
        {
            className = request.getParameter("class");
        }
        else if (request.getSession().getAttribute("class") != null)
        {
            className = (String) request.getSession().getAttribute("class");
        }
        else
        {
            className = "";
        }

        DBService db = (DBService) servlet.getServletContext().getAttribute(
                "db");
        CMDBclass CMDB = new CMDBclass(db);
        CMDBmap MAP = new CMDBmap(db);

        String targ;
        // A child that appears twice in the tree keeps only its last parent, because Hashtable.put
        // overwrites the earlier entry.
        Hashtable pt = new Hashtable(); // figlio -> classe padre
        Vector ptv = null;

        try
        {
            ptv = CMDB.selectClassTree();
        }
        catch (SQLException e1)
        {

            throw new RuntimeException(e1);
        }

        Enumeration en = ptv.elements();
        InheritsBean inh = null;

        while (en.hasMoreElements())
        {
            inh = (InheritsBean) en.nextElement();
            pt.put(inh.getChild(), inh.getParent());

        }

        // This walks up from className, collecting it and each of its ancestors up to the topmost
        // class, which has no parent entry. For example, with B under A and C under B, starting at
        // C gives {C, B, A}. If className has no parent entry, ptset holds className alone. The
        // loop assumes the child-to-parent table has no cycles.
        targ = className;
        HashSet ptset = new HashSet();
        while (pt.containsKey(targ))
        {

            ptset.add(targ);
            targ = (String) pt.get(targ);

        }
        ptset.add(targ);

        Vector dvett = null;
        domainBeanVector = new Vector();
        try
        {
            dvett = MAP.selectAllDomain();
        }
        catch (SQLException e1)
        {

            throw new RuntimeException(e1);
        }

        // se superClassDomain == "on" mostra i domini anche
        // delle classi di cui e' figlia classname
        // Se e' "" mostra solo i propri domini
        if (request.getSession().getAttribute("superClassDomain") == null)
        {
            superClassDomain = "on";
            request.getSession().setAttribute("superClassDomain",
                    superClassDomain);
        }
        else
        {
            superClassDomain = (String) request.getSession().getAttribute(
                    "superClassDomain");

        }

        // Only the exact value "" selects the class's own domains, matched by name on either end.
        // Any other value uses the ancestor set built above.
        if (superClassDomain.equals(""))
        {
            en = dvett.elements();
            DomainBean dm = null;
            while (en.hasMoreElements())
            {
                dm = (DomainBean) en.nextElement();
                if (dm.getStartClass().equals(className)
                        || dm.getEndClass().equals(className))
                {
                    domainBeanVector.add(dm);

                }
            }
        }
        else
        {
            en = dvett.elements();
            DomainBean dm = null;
            while (en.hasMoreElements())
            {
                dm = (DomainBean) en.nextElement();
                if (ptset.contains(dm.getStartClass())
                        || (ptset.contains(dm.getEndClass())))
                {
                    domainBeanVector.add(dm);
                }
            }
        }

        System.out.println(superClassDomain);
        // The request attribute is the same Vector object as the form property, not a copy.
        request.setAttribute("domainBeanVector", domainBeanVector);
    }

    /**
     * Returns the method.
     * 
     * @return String
     */
    public String getMethod()
    {

        return method;
    }

    /**
     * Sets the method to the execution.
     * 
     * @param method
     *            The method to set
     */
    public void setMethod(String method)
    {

        this.method = method;
    }

    /**
     * Returns the className.
     * 
     * @return String
     */
    public String getName()
    {

        return className;
    }

    /**
     * Sets the className.
     * 
     * @param name
     *            The name to set
     */
    public void setName(String name)
    {

        this.className = name;
    }

    /**
     * Returns the domainBeanVector.
     * 
     * @return Vector
     */
    public Vector getDomainBeanVector()
    {
        return domainBeanVector;
    }

    /**
     * Sets the domainBeanVector.
     * 
     * @param domainBeanVector
     *            The domainBeanVector to set
     */
    public void setDomainBeanVector(Vector domainBeanVector)
    {
        this.domainBeanVector = domainBeanVector;
    }

    /**
     * Returns the directDescription.
     * 
     * @return String
     */
    public String getDirectDescription()
    {
        return directDescription;
    }

    /**
     * Sets the directDescription.
     * 
     * @param directDescription
     *            The directDescription to set
     */
    public void setDirectDescription(String directDescription)
    {
        this.directDescription = directDescription;
    }

    /**
     * Returns the endClass.
     * 
     * @return String
     */
    public String getEndClass()
    {
        return endClass;
    }

    /**
     * Sets the endClass.
     * 
     * @param endClass
     *            The endClass to set
     */
    public void setEndClass(String endClass)
    {
        this.endClass = endClass;
    }

    /**
     * Returns the inverseDescription.
     * 
     * @return String
     */
    public String getInverseDescription()
    {
        return inverseDescription;
    }

    /**
     * Sets the inverseDescription.
     * 
     * @param inverseDescription
     *            The inverseDescription to set
     */
    public void setInverseDescription(String inverseDescription)
    {
        this.inverseDescription = inverseDescription;
    }

    /**
     * Returns the startClass.
     * 
     * @return String
     */
    public String getStartClass()
    {
        return startClass;
    }

    /**
     * Sets the startClass.
     * 
     * @param startClass
     *            The startClass to set
     */
    public void setStartClass(String startClass)
    {
        this.startClass = startClass;
    }

    /**
     * Returns the target.
     * 
     * @return String
     */
    public String getTarget()
    {
        return target;
    }

    /**
     * Sets the target.
     * 
     * @param target
     *            The target to set
     */
    public void setTarget(String target)
    {
        this.target = target;
    }

    /**
     * Returns the superClassFilter.
     * 
     * @return String
     */
    public String getSuperClassFilter()
    {
        return superClassFilter;
    }

    /**
     * Sets the superClassFilter.
     * 
     * @param superClassFilter
     *            The superClassFilter to set
     */
    public void setSuperClassFilter(String superClassFilter)
    {
        this.superClassFilter = superClassFilter;
    }

    /**
     * Returns the superClassDomain.
     * 
     * @return String
     */
    public String getSuperClassDomain()
    {
        return superClassDomain;
    }

    /**
     * Sets the superClassDomain.
     * 
     * @param superClassDomain
     *            The superClassDomain to set
     */
    public void setSuperClassDomain(String superClassDomain)
    {
        this.superClassDomain = superClassDomain;
    }

    /**
     * Returns the cardinality.
     * 
     * @return String
     */
    public String getCardinality()
    {
        return cardinality;
    }

    /**
     * Sets the cardinality.
     * 
     * @param cardinality
     *            The cardinality to set
     */
    public void setCardinality(String cardinality)
    {
        this.cardinality = cardinality;
    }

}
