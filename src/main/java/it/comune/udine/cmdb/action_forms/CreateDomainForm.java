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
import java.util.regex.Pattern;

import javax.servlet.http.HttpServletRequest;

import org.apache.struts.action.ActionErrors;
import org.apache.struts.action.ActionForm;
import org.apache.struts.action.ActionMapping;
import org.apache.struts.action.ActionMessage;

/**
 * Form for creating a domain between a start and an end class; validate checks the name, both
 * descriptions, the link to className and name uniqueness.
 */
public class CreateDomainForm extends ActionForm 
{
	static final long serialVersionUID=1;

	private String method;
	private String name;
	private String className; //nome della classe di partenza
	private String directDescription;
	private String inverseDescription;
	private String startClass;
	private String endClass;
	private String card1;
	private String card2;
	private String status;
	
	private Collection class1;
	private Collection class2;

	private String class1HTMLOption;
	private String class2HTMLOption;

	public void reset(ActionMapping mapping, HttpServletRequest request)
	{
		System.out.println("**CREATEDOMAIN RESET**");
		this.method = "";

		// Without the class parameter, className keeps its previous value.
		if (request.getParameter("class") != null)
		{
			this.className = request.getParameter("class");
		}

//prendo le classi dal database e preparo le collection class1 e class2
		DBService db = (DBService) servlet.getServletContext().getAttribute("db");          		
		CMDBclass CMDB = new CMDBclass(db);
		// Classes are loaded once per form instance; class2 is the same collection object as
		// class1. An SQLException fails the request.
		if (class1 == null)
		{
			this.class1 = new ArrayList();
			try 
			{
				this.class1 = CMDB.selectAllClass();
				this.class2 = this.class1;
			}
			catch (SQLException e) 
			{
				throw new RuntimeException(e);
			}
		}
	}

	public ActionErrors validate(ActionMapping mapping, HttpServletRequest request)
	{
		DBService db = (DBService) servlet.getServletContext().getAttribute("db");          		
		Vector allDomainVector = null; 
		CMDBmap MAP = new CMDBmap(db);
		
		try
		{			
			allDomainVector = MAP.selectAllDomain();
		}
		catch (SQLException e)
		{
			throw new RuntimeException(e);
		}
		
		ActionErrors errors = new ActionErrors();
	
		// Name rules are checked in order and only the first failure is reported: "a b" gives
		// name.nospace, "a-b" gives name.alfanumeric.
		if (this.name == null || this.name.trim().equals(""))
		{
			errors.add("name", new ActionMessage("name.required"));
		}
		else
		{
			if (this.name.indexOf(" ") != -1)
			{
				errors.add("name", new ActionMessage("name.nospace"));
			}
			else
			{
				if (!Pattern.matches("[a-zA-Z0-9]+", this.name))
				{
					errors.add("name", new ActionMessage("name.alfanumeric"));
				}
			}
		}
		
		// Descriptions are trimmed first, so whitespace-only ones fail like missing ones.
		if (this.directDescription == null || this.directDescription.trim().equals(""))
		{
			errors.add("directDescription", new ActionMessage("description.required"));
		}
		
		if (this.inverseDescription == null || this.inverseDescription.trim().equals(""))
		{
			errors.add("inverseDescription", new ActionMessage("description.required"));
		}
		
		CMDBclass CMDB = new CMDBclass(db);

//costruisco l'ht da figlio a padre
		Hashtable pt = new Hashtable(); // child->parent e key->value rispettivamente
		Vector ptv = null;
		try
		{
			ptv = CMDB.selectClassTree();
		}
		catch(SQLException e)
		{
			throw new RuntimeException(e);
		}
	
		Enumeration en = ptv.elements();
		InheritsBean inh = null;
		while (en.hasMoreElements())
		{
			inh = (InheritsBean)en.nextElement();
			// A child listed twice keeps only its last parent.
			pt.put(inh.getChild(), inh.getParent());
		}   

//controllo che almeno uno dei due terminali appartenga all'albero di classname
		String targ = this.className;
//creo un hashset e ci inserisco classname e i suoi genitori che hanno a loro volta un genitore
		HashSet ptset = new HashSet();
		// The set gets className and each of its ancestors up to the root. With A child of B
		// child of C, the set is {A, B, C}. If className has no parent entry, the set holds
		// className alone.
		while (pt.containsKey(targ))
		{
			ptset.add(targ);
			targ = (String)pt.get(targ);
		}
		ptset.add(targ);

//se il set non contiene ne start ne endclass
		if (!ptset.contains(this.startClass) && !ptset.contains(this.endClass))
		{
			errors.add("not linked", new ActionMessage("linked.required"));
		}

//controllo che non esista un domainbean con uguale nome per dare errore 'nome gia esistente'
		
		if (this.name != null && !this.name.trim().equals(""))
		{			
			en = allDomainVector.elements();
			DomainBean dm = new DomainBean();
			while (en.hasMoreElements())
			{
				dm = (DomainBean)en.nextElement();
				if (dm.getName().equals(this.name))
				{
					errors.add("Nome esiste", new ActionMessage("name.exists"));
					break; //non ho bisogno di piu errori
				}
			}
		}	
		return errors;
	}

	public Collection getClass1()
	{
		return this.class1;
	}

	public void setClass1(Collection class1)
	{
		this.class1 = class1;
	}

	public Collection getClass2()
	{
		return this.class2;
	}

	public void setClass2(Collection class2)
	{
		this.class2 = class2;
	}

	public String getClass1HTMLOption() 
	{
		return this.class1HTMLOption;
	}

	public void setClass1HTMLOption(String class1HTMLOption) 
	{
		this.class1HTMLOption = class1HTMLOption;
	}

	public String getClass2HTMLOption() 
	{
		return this.class2HTMLOption;
	}

	public void setClass2HTMLOption(String class2HTMLOption) 
	{
		this.class2HTMLOption = class2HTMLOption;
	}

	public String getDirectDescription() 
	{
		return this.directDescription;
	}

	public void setDirectDescription(String directDescription) 
	{
		this.directDescription = directDescription;
	}

	public String getEndClass() 
	{
		return this.endClass;
	}

	public void setEndClass(String endClass) 
	{
		this.endClass = endClass;
	}

	public String getInverseDescription() 
	{
		return this.inverseDescription;
	}

	public void setInverseDescription(String inverseDescription) 
	{
		this.inverseDescription = inverseDescription;
	}

	public String getMethod() 
	{
		return this.method;
	}

	public void setMethod(String method) 
	{
		this.method = method;
	}

	public String getName() 
	{
		return this.name;
	}

	public void setName(String name) 
	{
		this.name = name;
	}

	public String getStartClass() 
	{
		return this.startClass;
	}

	public void setStartClass(String startClass) 
	{
		this.startClass = startClass;
	}

	public String getStatus() 
	{
		return this.status;
	}

	public void setStatus(String status) 
	{
		this.status = status;
	}

	public String getClassName() 
	{
		return this.className;
	}

	public void setClassName(String className) 
	{
		this.className = className;
	}

	public String getCard1() 
	{
		return card1;
	}

	public void setCard1(String card1) 
	{
		this.card1 = card1;
	}

	public String getCard2() 
	{
		return card2;
	}

	public void setCard2(String card2) 
	{
		this.card2 = card2;
	}

}
