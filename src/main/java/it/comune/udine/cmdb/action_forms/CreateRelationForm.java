package it.comune.udine.cmdb.action_forms;

import it.comune.udine.cmdb.collection.ClassBean;
import it.comune.udine.cmdb.collection.DomainBean;
import it.comune.udine.cmdb.collection.InheritsBean;
import it.comune.udine.cmdb.collection.RelationBean;
import it.comune.udine.cmdb.db.DBService;
import it.comune.udine.cmdb.elements.CMDBclass;
import it.comune.udine.cmdb.elements.CMDBmap;
import it.comune.udine.cmdb.utils.AllChildren;

import java.sql.SQLException;
import java.util.Collection;
import java.util.Enumeration;
import java.util.HashSet;
import java.util.Hashtable;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.Vector;

import javax.servlet.http.HttpServletRequest;

import org.apache.struts.action.ActionErrors;
import org.apache.struts.action.ActionForm;
import org.apache.struts.action.ActionMapping;
import org.apache.struts.action.ActionMessage;

/**
 * Form for relating object obj1id of class class1id to an object of another class. reset builds
 * the candidate target classes and the domain descriptions usable between them; validate enforces
 * single-relation cardinality.
 */
public class CreateRelationForm extends ActionForm 
{
	static final long serialVersionUID=1;

	private String className;	//nome della classe da cui si parte
	private int class1id;		//id classe origine
	private int obj1id;			//id oggetto origine
	private int class2id;		//id classe destinazione
	private int obj2id;			//id oggetto destinazione

	private String method;
	private String search;
	private String domain;		//nome dom con descrizione
	private String domainToSearch;
	private String oggetto;		//string descr dell'oggetto

	private Collection classCollection;
	private Collection domainNameCollection;

	private boolean relationFull;
	private Hashtable cardin;	//per determinare se la relazione e' piena o no
	private String cardinArray;	//per comunicare al javascript se i bottoni addrelation devono essere abilitati

	public void reset(ActionMapping mapping, HttpServletRequest request)
	{	
		System.out.println("**CREATERELATION RESET**");

		// Missing parameters leave class1id and obj1id unchanged; non-numeric ones throw
		// NumberFormatException.
		if (request.getParameter("class1id") != null)
		{
			this.class1id = Integer.parseInt(request.getParameter("class1id"));
		}
	
		if (request.getParameter("obj1id") != null)
		{
			this.obj1id = Integer.parseInt(request.getParameter("obj1id"));
		}
		
		// cardin comes only from the session; keys are "Map_" plus a domain name, values are
		// counts compared as strings.
		if (request.getSession().getAttribute("cardinHashTable") != null)
		{
			this.cardin = (Hashtable)request.getSession().getAttribute("cardinHashTable"); 
		}
	
		DBService db = (DBService) servlet.getServletContext().getAttribute("db");
		CMDBclass CMDB = new CMDBclass(db);
	
		ClassBean cb=null;		
		try
		{
			cb = CMDB.selectClassById(this.class1id);
		}
		catch (SQLException e)
		{
			throw new RuntimeException(e);
		}
		this.className=cb.getName();		
		request.getSession().setAttribute("class",this.className);
//costruisco l'ht da figlio a padre che verra' utilizzata in piu punti
		System.out.println("className="+this.className);
		
		System.out.println("CRF class1id="+this.class1id+" obj1id="+this.obj1id);
	
		Hashtable childToParent	= new Hashtable(); // figlio->genitore
		HashSet superSet		= new HashSet(); //contiene tutti i superclassi per la creazione di alc
		Vector superv			= null;
		try
		{
			superv = CMDB.selectClassTree();
		}
		catch(SQLException e)
		{
			throw new RuntimeException(e);
		}
		Enumeration en = superv.elements();
		InheritsBean inh = null;
		
		while (en.hasMoreElements())
		{
			inh = (InheritsBean)en.nextElement();
			childToParent.put(inh.getChild(), inh.getParent());
			// superSet holds every class that is the parent of another; it is passed to
			// AllChildren below.
			if (!superSet.contains(inh.getParent()))
			{
				superSet.add(inh.getParent());
			}
		}
	
//metto in un hashset tutti i genitori del mio path + il mio
		String targ = this.className;
		HashSet ptset1 = new HashSet();
		// ptset1 holds className and each ancestor that itself has a parent; the root is not
		// included, so domains attached only to the root are never offered.
		while (childToParent.containsKey(targ))
		{
			ptset1.add(targ);
			targ = (String)childToParent.get(targ);
		}
	
//prendo il collection con i domini
		CMDBmap MAP = new CMDBmap(db);
	
		Vector allDomainVector = null;
		Vector domainVector = new Vector();
		try
		{			
			allDomainVector = MAP.selectAllDomain();
		}
		catch (SQLException e)
		{
			throw new RuntimeException(e);
		}

//en e dm gia dichiarati in precendenza;
//uso en ed dm per prendere tutte le classe che hanno relazione con quella di partenza
		en = allDomainVector.elements();
		DomainBean dm = null;
		
		while (en.hasMoreElements())
		{
//si prendono in considerazione solo i domini che hanno una classe dell'albero fino alla radice(classe di partenza)
			dm = (DomainBean)en.nextElement();
			if (ptset1.contains(dm.getStartClass()) || ptset1.contains(dm.getEndClass()))
			{
				domainVector.add(dm);
			}
		}    			
	
//ora metto in tab temporanea classi possibili
		en      	= domainVector.elements();
		dm			= null;
		Hashtable classi = new Hashtable();
		cb = null;
		while (en.hasMoreElements())
		{
			dm = (DomainBean)en.nextElement();
			
			// startClass is tested first: when both ends lie on the path, only endClass becomes a
			// candidate. Keying by name keeps each class once.
			if (ptset1.contains(dm.getStartClass())) //se c1 contiene start
			{
				if (!classi.containsKey(dm.getEndClass()))
				{
					cb = new ClassBean();
					cb.setName(dm.getEndClass());
					System.out.println("Adding " + cb.getName());
					classi.put(cb.getName(), cb);
				}
			}
			else
			{
				if (ptset1.contains(dm.getEndClass())) //se c1 contiene end
				{
					if (!classi.containsKey(dm.getStartClass()))
					{
						cb = new ClassBean();
						cb.setName(dm.getStartClass());	
						System.out.println("Adding " + cb.getName());
						classi.put(cb.getName(), cb);
					}
				}
			}
		}
	
//prendo tutte le classi collegate alla mia tramite i domini
		this.classCollection=classi.values();
		
//creo la seconda lista delle sole foglie
		LinkedList cleanCollection = new LinkedList();
		Iterator ite = this.classCollection.iterator();
	
		while(ite.hasNext())
		{
			cb = (ClassBean) ite.next();
			cleanCollection.add(cb);
		}
	
		AllChildren alc = new AllChildren(superv,superSet);
	
		LinkedList col1= null;
		Iterator its=null;
		ClassBean cb2=null;
	
		//replaces in cleanCollection each class having superclass with all children of that superclass
		while(alc.hasSuperClass(cleanCollection)!=null)
		{
			cb=alc.hasSuperClass(cleanCollection);
			col1 = alc.getChildrenOf(cb.getName());
			its=col1.iterator();
			while(its.hasNext()){
				cb2=(ClassBean) its.next();
				cleanCollection.add(cb2);
			}
			System.out.println("replacing "+cb.getName()+" with childs");
			cleanCollection.remove(cb);
		}
		this.classCollection=cleanCollection;

//riempio toSearch con l'origine della relazione
		if (request.getParameter("search") != null)
		{
			this.domainToSearch = request.getParameter("search");
		}
		else
			if (this.classCollection.size()>0)
			{
				this.domainToSearch = ((ClassBean)this.classCollection.toArray()[0]).getName();
			}
			else
			{
				this.domainToSearch = "";
			}

		System.out.println("searching for " + this.domainToSearch);

//identico a quello precedente ma con targ2
//prendo tutti i genitori di domainToSearch
		targ = this.domainToSearch;
		HashSet ptset2 = new HashSet();
		while (childToParent.containsKey(targ))
		{
			ptset2.add(targ);
			targ = (String)childToParent.get(targ);
		}

//ora prendo le descrizioni dei domini possibili
		Iterator iter = domainVector.iterator();
		Hashtable ht = new Hashtable();
		while (iter.hasNext())
		{
			dm = (DomainBean)iter.next();
			System.out.println("dm start="+dm.getStartClass()+" dm end="+dm.getEndClass());
			// Direct description when the start is on our path and the end on the target's path,
			// inverse when reversed; if both hold, only the direct one is offered.
			if (ptset1.contains(dm.getStartClass()) && ptset2.contains(dm.getEndClass()))
			{
//aggiungi direct description
				cb = new ClassBean();
				cb.setName(dm.getDirectDescription());
				// Description is "domainName-text", e.g. domain Uses with direct description "runs
				// on" gives "Uses-runs on". The split below cuts at the first '-', so the text may
				// contain '-' but the domain name may not.
				cb.setDescription(dm.getName() + "-" + dm.getDirectDescription());
			 	// Keyed on the description text, so a second domain with the same text is not
			 	// offered.
			 	if (!ht.containsKey(cb.getName()))
				{
					ht.put(cb.getName(), cb);
				}	
			}
			else
			{
				if (ptset2.contains(dm.getStartClass()) && ptset1.contains(dm.getEndClass()))
				{
//aggiungi inverse description
					cb = new ClassBean();
					cb.setName(dm.getInverseDescription());
					cb.setDescription(dm.getName() + "-" + dm.getInverseDescription());
					if (!ht.containsKey(cb.getName()))
					{
						ht.put(cb.getName(), cb);
					}
				}
			}
		}
		
//prendo il collection che consente di ciclare tutte le descrizioni possibili
		this.domainNameCollection=new LinkedList();
		this.domainNameCollection = ht.values();
//variabile che contiene una stringa con nome dominio+description delle descrizioni possibili
		String domainANDdesc = "";
	
//preparo variabili per la creazione del codice javascript necessario ad enablare/disablare il pulsante add
		this.cardinArray = "";
		int i = 0;
		
		Iterator itc = this.domainNameCollection.iterator();
		ite = null;
		while (itc.hasNext())
		{
//variabili di comodo
			domainANDdesc = ((ClassBean)itc.next()).getDescription();
//estraggo il nome del dominio e la direction description
			String domN = domainANDdesc.substring(0, domainANDdesc.indexOf("-"));
			String domD = domainANDdesc.substring(domainANDdesc.indexOf("-")+1, domainANDdesc.length()); 
			System.out.println("domN"+domN+" domD"+domD);

			String maxCount = "";
			
			ite = domainVector.iterator();
			DomainBean dm2 = null;
			while (ite.hasNext())
			{
				dm2 = (DomainBean) ite.next();
				if (dm2.getName().equals(domN))
				{
					String cardinality = dm2.getCardinality();
					// The maximum is the single character at position 0 for the inverse side and
					// at position 2 for the direct one; inverse is tested first, so equal
					// descriptions use position 0. Only the first domain with that name is read.
					if (dm2.getInverseDescription().equals(domD))
					{
						maxCount = cardinality.substring(0,1);
					}
					else if (dm2.getDirectDescription().equals(domD))
					{
						maxCount = cardinality.substring(2,3); 
					}
					break;
				}
			}
//recupero dall'hashtable card il valore di cardinalita' riempita della relazione
			this.relationFull = false;
			if (this.cardin.containsKey("Map_" + domN))
			{ 
				String count = (String) this.cardin.get("Map_" + domN);
				System.out.println("count="+count+" maxCount"+maxCount);
				// Only a count of "1" against a maximum of "1" marks the relation full; any other
				// pair leaves it open.
				if (count.equals("1") && maxCount.equals("1"))
				{
					this.relationFull = true;
				}
				else
				{
					this.relationFull = false;
				}
			}
			
//crea se non esiste l'array java script con relativi valori true/false
			if (this.cardinArray.equals(""))
			{
				this.cardinArray = "<script type=\"text/javascript\">";
				this.cardinArray += "var cardin = new Array(" + this.domainNameCollection.size() + ");";
				this.cardinArray += "cardin[" + i + "] = " + this.relationFull + ";";
			}
			else
			{
				this.cardinArray += "cardin[" + i + "] = " + this.relationFull + ";";
			}
			i++;
		}
		if (!this.cardinArray.equals(""))
		{
			this.cardinArray += "</script>";
		}
		else
		{
			// With no descriptions an empty cardin array is still emitted, so the variable is
			// always defined on the page.
			this.cardinArray = "<script type=\"text/javascript\">";
			this.cardinArray += "var cardin = new Array();";
			this.cardinArray += "</script>";
		}
	}

	public ActionErrors validate(ActionMapping mapping, HttpServletRequest request)
	{
		System.out.println("**VALIDATE**");
		
		ActionErrors errors		= new ActionErrors();
		if (this.oggetto == null || this.oggetto.trim().equals(""))
		{
			errors.add("oggetto", new ActionMessage("oggetto.required"));
			return errors;
		}
				
		// class2id, obj2id and domain are read through the form stored as request attribute
		// createRelationForm.
		CreateRelationForm form = (CreateRelationForm) request.getAttribute("createRelationForm");
		DomainBean domain		= null;
		
		this.class2id			= form.getClass2id();
		this.obj2id				= form.getObj2id();
//estraggo il nome del dominio
		String domainANDdesc	= form.getDomain();
		String domN				= domainANDdesc.substring(0, domainANDdesc.indexOf("-"));					
		
		DBService db = (DBService) servlet.getServletContext().getAttribute("db");
		CMDBmap MAP = new CMDBmap(db);
		try
		{
			domain = MAP.selectDomainByName(domN);
		}
		catch (SQLException e)
		{
			throw new RuntimeException(e);
		}
		
		Vector relationVector = null;
		RelationBean rb = null;
		
//inserisco nel vector relationVector tutte le relazioni degli oggetti classid/objid
		if (domain.getCardinality() != null && domain.getCardinality().indexOf("1") != -1)
		{
			try
			{
				relationVector = MAP.selectRelations(this.class2id,this.obj2id,0,0);
			}
			catch (SQLException e)
			{
				throw new RuntimeException(e);
			}

//scandisco le relazioni del secondo oggetto relazione e controllo se non ha gia una relazione con il dominio scelto
			Enumeration en = relationVector.elements();
			while (en.hasMoreElements())
			{
				rb = (RelationBean) en.nextElement();
				if (rb.getDomainId() == domain.getId())
				{
					errors.add("oggetto", new ActionMessage("relation.alreadylinked"));
					break;
				}
			}			
		}
		return errors;
	}

//GET e SET MEMBRI CLASSE
	public int getClass1id()
	{
		return class1id;
	}

	public void setClass1id(int class1id)
	{
		this.class1id = class1id;
	}

	public int getClass2id()
	{
		return class2id;
	}

	public void setClass2id(int class2id)
	{
		this.class2id = class2id;
	}

	public int getObj1id() 
	{
		return obj1id;
	}

	public void setObj1id(int obj1id) 
	{
		this.obj1id = obj1id;
	}

	public int getObj2id() 
	{
		return obj2id;
	}

	public void setObj2id(int obj2id) 
	{
		this.obj2id = obj2id;
	}

	public Collection getClassCollection() 
	{
		return this.classCollection;
	}

	public void setClassCollection(Collection classCollection) 
	{
		this.classCollection = classCollection;
	}

	public String getClassName() 
	{
		return this.className;
	}

	public void setClassName(String className) 
	{
		this.className = className;
	}

	public String getDomain() 
	{
		return this.domain;
	}

	public void setDomain(String domain) 
	{
		this.domain = domain;
	}

	public Collection getDomainNameCollection() 
	{
		return this.domainNameCollection;
	}

	public void setDomainNameCollection(Collection domainNameCollection) 
	{
		this.domainNameCollection = domainNameCollection;
	}

	public String getMethod() 
	{
		return this.method;
	}

	public void setMethod(String method) 
	{
		this.method = method;
	}

	public String getOggetto() 
	{
		return this.oggetto;
	}

	public void setOggetto(String oggetto) 
	{
		this.oggetto = oggetto;
	}

	public String getSearch() 
	{
		return this.search;
	}

	public void setSearch(String search) 
	{
		this.search = search;
	}
	
	public String getDomainToSearch() 
	{
		return domainToSearch;
	}
	
	public void setDomainToSearch(String domainToSearch) 
	{
		this.domainToSearch = domainToSearch;
	}

	public boolean isRelationFull() 
	{
		return this.relationFull;
	}

	public void setRelationFull(boolean relationFull) 
	{
		this.relationFull = relationFull;
	}	

	public Hashtable getCardin() 
	{
		return this.cardin;
	}

	public void setCardin(Hashtable cardin) 
	{
		this.cardin = cardin;
	}

	public String getCardinArray() 
	{
		return this.cardinArray;
	}

	public void setCardinArray(String cardinArray) 
	{
		this.cardinArray = cardinArray;
	}

}
