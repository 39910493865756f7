/*
 * Builds the state of a CMDB search page for one class inside the Struts form reset. It takes the
 * class name, page and mode from the request, falls back to the session, and writes new request
 * values back to the session. In show mode it runs queries that list the class's cards whose
 * Status is 'A', optionally narrowed by a FilterBean kept in the session. In filter mode it loads
 * one card's fields together with its lookup options and the relations it can be searched by.
 * Either way it then takes the presentation object from the loaded class and sets its navigation
 * links.
 */
package it.comune.udine.cmdb.action_forms;

import it.comune.udine.cmdb.collection.AssetBean;
import it.comune.udine.cmdb.collection.AttributeBean;
import it.comune.udine.cmdb.collection.DomainBean;
import it.comune.udine.cmdb.collection.FilterBean;
import it.comune.udine.cmdb.collection.IdBean;
import it.comune.udine.cmdb.collection.InheritsBean;
import it.comune.udine.cmdb.collection.SearchRelationBean;
import it.comune.udine.cmdb.db.DBService;
import it.comune.udine.cmdb.elements.CMDBclass;
import it.comune.udine.cmdb.elements.CMDBlookup;
import it.comune.udine.cmdb.elements.CMDBmap;
import it.comune.udine.cmdb.presentation.HTMLclass;
import it.comune.udine.cmdb.utils.SecurityDescriptor;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Enumeration;
import java.util.HashSet;
import java.util.Hashtable;
import java.util.Vector;

import javax.servlet.http.HttpServletRequest;

import org.apache.struts.action.ActionMapping;

/**
 * Struts form bean whose fields are filled by reset and read back through the plain getters and
 * setters below.
 */
public class SearchForm extends CardForm {

	static final long serialVersionUID = 1L;

	private String name;

	private String classDescription;

	private String method;

	private String mode;

	private String search;

	private HTMLclass presentation;

	/**
	 * columnVector holds the AssetBeans of the card being shown. rowIdVector holds the IdBeans of
	 * every card that matches, and lookupVector holds the option lists for lookup fields.
	 */
	private Vector columnVector, // elenco attributi classe in modifica
			rowIdVector, attributeBeanVector,// elenco di attribute bean
			domainVector,// dominii della find
			searchRelationVector,// elenco di relazioni disponibili per la ricerca
			lookupVector;

	/**
	 * currentPage is a 1-based position in rowIdVector and is set to 0 when the search finds
	 * nothing. reset uses a local subpage that shadows the subpage field, so the field keeps its
	 * initial value.
	 */
	private int currentPage = 1, totalPages = 0, subpage = 1, totalSubpages = 0, rowId;

	/**
	 * Loaded from the database only while null, so the same form instance reads the class list
	 * once.
	 */
	private Collection classCollection;

	/**
	 * The report SQL used by the last show-mode reset.
	 */
	private String query;

	/**
	 * selectVector lists the table columns (Id and IdClass, then the displayed attributes).
	 * reportVector holds one Vector of AssetBeans per row of the current page.
	 */
	private Vector selectVector, reportVector;

	private String showAll; // variabile vera/falso per vedere la checkbox

	/**
	 * Relation rows for the displayed cards, passed to the presentation as tooltips.
	 */
	private Vector relationTips;

	private Hashtable tips;

	/**
	 * Runs before Struts copies posted fields, so every choice here is made from request
	 * parameters and session attributes. Any SQLException from the class, attribute, lookup, tree
	 * or domain queries becomes a RuntimeException; only the single-card read in filter mode just
	 * prints it.
	 */
	public void reset(ActionMapping mapping, HttpServletRequest request) {

		// This instance only supplies getResultsForPage for the paging maths; the presentation is
		// replaced once the class has been loaded.
		this.presentation = new HTMLclass();
		System.out.println("**SEARCHFORM RESET**");
		// The DBService is shared through the servlet context attribute "db".
		DBService db = (DBService) servlet.getServletContext().getAttribute("db");
		CMDBclass CMDB = new CMDBclass(db);
		if (this.classCollection == null) {
			this.classCollection = new ArrayList();
			try {
				this.classCollection = CMDB.selectAllClass();
			} catch (SQLException e) {
				throw new RuntimeException(e);
			}
		}
		// The class name is resolved as request, then session, then "Asset". A request value is
		// also saved so later requests without the parameter keep the same class.
		if (request.getParameter("class") != null) {
			this.name = request.getParameter("class");
			request.getSession().setAttribute("class", this.name);
		} else {
			if (request.getSession().getAttribute("class") != null) {
				this.name = (String) request.getSession().getAttribute("class");
			} else {
				this.name = "Asset";
			}
		}

		// The bean provides the manager used by CMDB.load near the end; without it
		// getBean().getManager() would fail.
		if (CMDB.getBean() == null) {
			try {
				CMDB.setBean(CMDB.selectClassByName(this.name));
			} catch (SQLException e) {
				throw new RuntimeException(e);
			}
		}
		// Posizione corrente nella scheda
		if (request.getParameter("page") != null) {
			// ho un nuovo valore di pagina da settare
			this.currentPage = Integer.parseInt(request.getParameter("page"));
			// The page is stored as a String and parsed back. A non-numeric page parameter or
			// session value makes parseInt throw NumberFormatException.
			request.getSession().setAttribute("page", "" + this.currentPage);
		} else {
			if (request.getSession().getAttribute("page") != null) {
				System.out.println("currentPage="
						+ request.getSession().getAttribute("page"));
				this.currentPage = Integer.parseInt((String) request.getSession()
						.getAttribute("page"));
			}
		}
		// parametro con la modalità del form: filter o show
		if (request.getParameter("mode") != null) {
			this.mode = request.getParameter("mode");
			request.getSession().setAttribute("mode", this.mode);
			System.out.println("Setting mode=" + this.mode);
		} else {
			if (request.getSession().getAttribute("mode") != null) {
				this.mode = (String) request.getSession().getAttribute("mode");
			} else {
				this.mode = "filter"; // modalità predefinita filter
			}
		}

		System.out.println("classe=" + this.name + " currentPage=" + this.currentPage
				+ " mode=" + this.mode);

		// The local variable shadows the subpage field; only this value reaches the presentation.
		int subpage = 0;

		if (request.getParameter("subpage") != null) {
			subpage = Integer.parseInt(request.getParameter("subpage"));
		} else if (currentPage != 0) {
			// Rounds up to the block of results that contains the current card: with 10 per page,
			// card 23 gives 2 and then 3, and card 20 gives exactly 2.
			subpage = currentPage / presentation.getResultsForPage();
			if (currentPage % presentation.getResultsForPage() != 0)
				subpage++;
		}

		// Preparo vettori con attributi della classe
		try {
			// The "rw" attributes of the class; they drive both the report columns and the
			// single-card read in filter mode.
			attributeBeanVector = CMDB.selectAllAttribute(name, "rw");
		} catch (SQLException e) {
			throw new RuntimeException(e);
		}

		// costruisco i SQLtype per i controlli e gli action element
		Vector vec = new Vector();

		this.selectVector = new Vector();
		// Id and IdClass are placed first, so every report row has the primary key at index 0,
		// which the tooltip loop below relies on. The addAll that follows copies a vector that is
		// still empty.
		AttributeBean id = new AttributeBean();
		id.setName("Id");
		id.setSQLType("int4");
		id.setType("int4");
		vec.add(id);
		id = new AttributeBean();
		id.setName("IdClass");
		id.setSQLType("int4");
		id.setType("int4");
		vec.add(id);
		vec.addAll(this.selectVector);
		this.selectVector = vec;

		Enumeration en2 = this.attributeBeanVector.elements();
		AttributeBean ab = null;
		// Taken from the first attribute's class bean. If there are no attributes it keeps its
		// previous value, which may be null and then shows up in the label.
		if (attributeBeanVector != null && attributeBeanVector.size() > 0)
			this.classDescription = ((AttributeBean) this.attributeBeanVector
					.elementAt(0)).getClassBean().getDescription();
		while (en2.hasMoreElements()) {
			ab = (AttributeBean) en2.nextElement();
			// Only attributes flagged for base display are added, and Id and IdClass are skipped
			// because they are already in the list.
			if (!ab.getName().equals("Id") && !ab.getName().equals("IdClass")
					&& ab.getBaseDSP().equals("true"))
				this.selectVector.add(ab);
		}
		// Creo la stringa di query base
		String baseReportQuery = "";
		ab = null;
		Enumeration es = selectVector.elements();
		while (es.hasMoreElements()) {
			ab = (AttributeBean) es.nextElement();
			// With columns Id, IdClass and Name this builds SELECT "Id", "IdClass", "Name", and
			// the FROM clause is appended below.
			if (baseReportQuery.equals(""))
				baseReportQuery = "SELECT \"" + ab.getName() + "\"";
			else
				baseReportQuery = baseReportQuery + ", \"" + ab.getName() + "\"";

		}
		// raddoppio le virgolette per usare il nome come identificatore SQL
		String quotedName = name.replace("\"", "\"\"");
		// The class name is wrapped in double quotes with inner quotes doubled, e.g. My"Class
		// becomes "My""Class".
		baseReportQuery += " FROM \"" + quotedName + "\" WHERE \"Status\"='A'";

		// Fetches only the ids, with no limit; its result sets totalPages.
		String baseQuery = "SELECT \"Id\" FROM \"" + quotedName + "\" WHERE \"Status\"='A'";

		/**
		 * Preparo vettori dei risultati e dei dati
		 */

		Hashtable filter = null;
		FilterBean fb = null;
		int offset;
		// Subpage 0 or 1 starts at row 0, otherwise whole blocks are skipped: subpage 3 with 10
		// per page gives offset 20.
		if (subpage == 0 || subpage == 1)
			offset = 0;
		else
			offset = (subpage - 1) * presentation.getResultsForPage();
		// Show mode is the only place where rowIdVector and reportVector are filled; filter mode
		// leaves them as the form already holds them.
		if (mode.equals("show")) {
			if (request.getSession().getAttribute("filter") != null) {
				// The session "filter" is a Hashtable of FilterBeans keyed by class name. Another
				// class's filter does not apply here, so the unfiltered queries run instead.
				filter = (Hashtable) request.getSession().getAttribute("filter");
				// c'è un filtro
				if (filter.containsKey(name)) {
					fb = (FilterBean) filter.get(name);
					// preparo il vettore della mappa
					try {
						// The id query is not paged, while selectCards returns only
						// getResultsForPage rows starting at offset.
						rowIdVector = CMDB.selectCardsId(fb.getQuery());
						// preparo il vettore dei risultati
						reportVector = CMDB.selectCards(fb.getReportQuery(baseReportQuery),
								this.selectVector, presentation.getResultsForPage(),
								offset);
						query = fb.getReportQuery(baseReportQuery);
					} catch (SQLException e) {
						throw new RuntimeException(e);
					}
				} else {
					// Non c'è un filtro
					try {
						rowIdVector = CMDB.selectCardsId(baseQuery);

						reportVector = CMDB.selectCards(baseReportQuery,
								this.selectVector, presentation.getResultsForPage(),
								offset);
						query = baseReportQuery;
					} catch (SQLException e) {
						throw new RuntimeException(e);
					}
				}
			} else {
				try {
					rowIdVector = CMDB.selectCardsId(baseQuery);

					reportVector = CMDB.selectCards(baseReportQuery, this.selectVector,
							presentation.getResultsForPage(), offset);
					query = baseReportQuery;
				} catch (SQLException e) {
					throw new RuntimeException(e);
				}
			}
		}
		// LOOKUP supplies the option lists and MAP supplies domains and relation tips; both modes
		// use them below.
		CMDBlookup LOOKUP = new CMDBlookup(db);
		CMDBmap MAP = new CMDBmap(db);
		AssetBean asb = null;
		if (mode.equals("show")) {
			if (reportVector.size() > 0) {
				// The first row of the page serves as the model for the lookup fields. With an
				// empty page columnVector keeps whatever value it held before.
				columnVector = (Vector) this.reportVector.elementAt(0); // riga
																		// corrente
			}
			this.lookupVector = new Vector();

			// prepara il vettore per la select senza record all'inizio
			// lookUpVector liste di opzioni per le select
			Vector options = null;
			if (columnVector != null) {
				Enumeration enu = columnVector.elements();
				Hashtable hash = new Hashtable();
				while (enu.hasMoreElements()) {
					asb = (AssetBean) enu.nextElement();
					if (asb.getType().equals("lookup")) {
						try {
							// hash works as a set of lookup types already fetched, so each type is
							// queried once even if many fields share it.
							if (!hash.containsKey(asb.getLookup())) {
								System.out.println("Getting lookup for "
										+ asb.getLookup());
								options = LOOKUP.selectLookupByType(asb.getLookup());
								hash.put(asb.getLookup(), asb.getLookup());
								if (options != null)
									lookupVector.addAll(options);
							}
						} catch (SQLException e) {
							throw new RuntimeException(e);
						}
					}
				}
			}
			// leggo le relazioni per poter mettere i tooltips
			if (reportVector != null) {
				// se sto mostrando qualche card
				String couple_class_obj = "";
				// couple_class_obj è la condizione sulle coppie classe/oggetto
				// delle card visualizzate

				Vector encovett = null;
				AssetBean encoass = null;
				Enumeration en = reportVector.elements();
				while (en.hasMoreElements()) {
					encovett = (Vector) en.nextElement();
					// Index 0 is the Id column, because selectVector starts with Id.
					encoass = (AssetBean) encovett.elementAt(0); // chiave primaria
					// Two rows of class 5 with ids 10 and 11 give (idclass1=5 AND idobj1=10) OR
					// (idclass1=5 AND idobj1=11).
					if (!couple_class_obj.equals(""))
						couple_class_obj += " OR (idclass1="
								+ encoass.getClassBean().getId() + " AND idobj1="
								+ encoass.getValue() + ")";
					else
						couple_class_obj = "(idclass1=" + encoass.getClassBean().getId()
								+ " AND idobj1=" + encoass.getValue() + ")";
				}

				try {
					// With an empty page the condition stays the empty string when it is passed to
					// selectRelationTips.
					relationTips = MAP.selectRelationTips(couple_class_obj);

				} catch (SQLException e) {
					throw new RuntimeException(e);
				}
			}

			System.out.println("reportVector.size()=" + this.reportVector.size());
			// leggo il numero di pagina massimo
			totalPages = rowIdVector.size();
			if ((this.reportVector != null) && (this.reportVector.size() > totalPages))
				totalPages = this.reportVector.size();

			if (this.rowIdVector == null)
				System.out.println("rowIdVector è nullo!");

			// An out-of-range page wraps to the first card: page 7 of 5 becomes 1, and so does
			// page 0 or below.
			if (rowIdVector.size() > 0) {
				// imposto un numero di pagina > 0
				if (currentPage < 1)
					currentPage = 1;
				else if (currentPage > totalPages)
					currentPage = 1;
				// IdBean positions are 0-based while pages are 1-based, hence the minus one.
				this.rowId = ((IdBean) rowIdVector.elementAt(currentPage - 1)).getId();
			} else {
				// A page of 0 marks an empty result; the links and the field clearing below test
				// for it.
				currentPage = 0;
			}
		}
		if (this.mode.equals("filter")) {
			try {
				// In this mode rowId is not recomputed, so it is whatever the field already holds:
				// 0 by default, or the card picked by an earlier show-mode reset of this form. A
				// SQLException is printed and the code goes on with an empty card.
				columnVector = CMDB.selectCard(name, rowId, attributeBeanVector);
			} catch (SQLException e) {
				e.printStackTrace();
			}

			// The empty vector keeps the loops and the presentation working when the card could
			// not be read.
			if (columnVector == null) {
				System.out.println("columnVector è nullo!");
				columnVector = new Vector();
			}

			Enumeration enu = columnVector.elements();
			lookupVector = new Vector();
			asb = null;
			Vector options = null;
			if (enu == null)
				System.out.println("enum è nullo");
			Hashtable hash = new Hashtable();
			while (enu.hasMoreElements()) {
				asb = (AssetBean) enu.nextElement();
				if (asb.getType().equals("lookup")) {
					try {
						if (!hash.containsKey(asb.getLookup())) {
							System.out.println("Getting lookup for " + asb.getLookup());
							options = LOOKUP.selectLookupByType(asb.getLookup());
							hash.put(asb.getLookup(), asb.getLookup());
							if (options != null)
								lookupVector.addAll(options);
						}
					} catch (SQLException e) {
						throw new RuntimeException(e);
					}
				}
			}
			System.out.println("lookup.size=" + lookupVector.size());
			// preparo l'hash per l'ereditarietà
			Hashtable pt = new Hashtable();
			Vector ptv = null;
			try {
				ptv = CMDB.selectClassTree();
			} catch (SQLException e1) {
				throw new RuntimeException(e1);
			}
			Enumeration en = ptv.elements();
			InheritsBean inh = null;
			while (en.hasMoreElements()) {
				inh = (InheritsBean) en.nextElement();
				pt.put(inh.getChild(), inh.getParent());
			}
			// ora recupero la stringa della classe
			String targ = name;
			HashSet ptset = new HashSet();
			// Collects the class and its ancestors except the topmost one, which has no parent
			// entry: for Server→Hardware→Asset it gives {Server, Hardware}. The walk assumes the
			// tree has no cycles.
			while (pt.containsKey(targ)) {
				ptset.add(targ);
				targ = (String) pt.get(targ);
			}
			// adesso query sulla famiglia di classi e sui domini
			DomainBean dm = null;

			domainVector = new Vector();
			try {
				domainVector = MAP.selectAllDomain();
			} catch (SQLException e1) {
				throw new RuntimeException(e1);
			}
			Enumeration en3 = domainVector.elements();
			SearchRelationBean sr = null;
			searchRelationVector = new Vector();
			// Each domain consumes one "dom" number, and a domain that matches on both ends gets
			// two. Domain 1 matching at the start gets dom1; domain 2 matching at both ends gets
			// dom2 (direct) and dom3 (inverse); domain 3 then gets dom4.
			int i2 = 1;
			boolean addedThisLoop = false;
			while (en3.hasMoreElements()) {
				dm = (DomainBean) en3.nextElement();
				addedThisLoop = false;
				// A start class in the family gives a direct relation that leads to the end class.
				if (ptset.contains(dm.getStartClass())) {
					sr = new SearchRelationBean(dm.getDirectDescription(), "dom" + i2,
							dm.getEndClass(), true);
					sr.setDomainRealName(dm.getName());
					searchRelationVector.add(sr);
					addedThisLoop = true;
				}
				// An end class in the family gives an inverse relation that leads back to the
				// start class.
				if (ptset.contains(dm.getEndClass())) {
					if (addedThisLoop)
						i2++;
					sr = new SearchRelationBean(dm.getInverseDescription(), "dom" + i2,
							dm.getStartClass(), false);
					sr.setDomainRealName(dm.getName());
					searchRelationVector.add(sr);
				}
				i2++;
			}
			asb = null;

			/**
			 * Annullo tutti i campi della riga corrente se la find non ha restituito nessuna riga
			 */
			if (currentPage == 0) {
				Enumeration eni = this.columnVector.elements();
				asb = null;
				while (eni.hasMoreElements()) {
					asb = (AssetBean) eni.nextElement();
					asb.setValue(null); // annulo tutti i record
				}
			}
		}

		if (rowId == 0)
			System.out.println("rowId è nullo!");
		// Stays null without a logged-in user in the session, which denies the create link below.
		SecurityDescriptor user = null;
		if (request.getSession().getAttribute("user") != null)
			user = (SecurityDescriptor) request.getSession().getAttribute("user");
		// ora mi preparo alla presentazione testuale

		CMDB = CMDB.load(CMDB, CMDB.getBean().getManager());
		this.presentation = (HTMLclass) CMDB.getPresentation();

		this.presentation.setClassName(name);
		this.presentation.setClassCollection(classCollection);
		this.presentation.setAssetVector(this.columnVector);
		this.presentation.setLookupVector(lookupVector);
		this.presentation.setSearchRelationVector(searchRelationVector);
		this.presentation.setReportVector(this.reportVector);
		this.presentation.setThVector(this.selectVector);
		this.presentation.setTipsVector(relationTips);
		this.presentation.setUser(user);

		// The class name is URL-encoded before it goes into the query strings of the links.
		String urlName = encodeParam(name);

		// Create is offered only when the user has right 2 on this class; otherwise the link shows
		// an alert.
		if (user != null && user.isAllowed(name, 2))
			this.presentation.getHeader().getCreate().setUrl(
					"card.jsp?class=" + urlName + "&mode=create");
		else
			this.presentation.getHeader().getCreate().setUrl(
					"javascript:alert('Non hai i permessi necessari');");

		// la modifica è gestita nelle colonne e nei tool tips
		this.presentation.getHeader().getModify().setVisible(false);

		// The filter button switches to the other mode and keeps the current page.
		if (mode.equals("show")) {

			this.presentation.getHeader().getFilter().setUrl(
					"search.jsp?class=" + urlName + "&mode=filter&page=" + currentPage);
		} else {
			this.presentation.getHeader().getFilter().setUrl(
					"search.jsp?class=" + urlName + "&mode=show&page=" + currentPage);

		}

		// Clears the filter by posting searchForm with method set to nofilter.
		this.presentation.getHeader().getNofilter().setUrl(
				"javascript:searchForm.method.value='nofilter';searchForm.submit();");
		this.presentation.getHeader().getDelete().setVisible(false);
		if (this.mode.equals("show")) {
			// With no results, every link points to page 0.
			if (this.currentPage == 0) {
				this.presentation.getHeader().getFirst().setUrl(
						"search.jsp?class=" + urlName + "&mode=show&page=0");
				this.presentation.getHeader().getPrev().setUrl(
						"search.jsp?class=" + urlName + "&mode=show&page=0");
				this.presentation.getHeader().getNext().setUrl(
						"search.jsp?class=" + urlName + "&mode=show&page=0");
			} else if (this.currentPage == 1) {
				this.presentation.getHeader().getFirst().setUrl(
						"search.jsp?class=" + urlName + "&mode=show&page=1");
				this.presentation.getHeader().getPrev().setUrl(
						"search.jsp?class=" + urlName + "&mode=show&page=1");
				this.presentation.getHeader().getNext().setUrl(
						"search.jsp?class=" + urlName + "&mode=show&page=2");
			} else if (this.currentPage == this.totalPages) {
				this.presentation.getHeader().getFirst().setUrl(
						"search.jsp?class=" + urlName + "&mode=show&page=1");
				this.presentation.getHeader().getPrev().setUrl(
						"search.jsp?class=" + urlName + "&mode=show&page="
								+ (this.totalPages - 1));
				this.presentation.getHeader().getNext().setUrl(
						"search.jsp?class=" + urlName + "&mode=show&page="
								+ this.totalPages);
			} else {
				this.presentation.getHeader().getFirst().setUrl(
						"search.jsp?class=" + urlName + "&mode=show&page=1");
				this.presentation.getHeader().getPrev().setUrl(
						"search.jsp?class=" + urlName + "&mode=show&page="
								+ (this.currentPage - 1));
				this.presentation.getHeader().getNext().setUrl(
						"search.jsp?class=" + urlName + "&mode=show&page="
								+ (this.currentPage + 1));
			}
			// Last always points to totalPages, which is the card count.
			this.presentation.getHeader().getLast().setUrl(
					"search.jsp?class=" + urlName + "&mode=show&page=" + this.totalPages);

			this.presentation.getHeader().getPage().setCurrent(this.currentPage);
			this.presentation.getHeader().getPage().setTotal(this.totalPages);
			this.presentation.getHeader().getCheckFilter().setVisible(false);
		} else {
			// Without a search there is nothing to page through, so the links only show an alert.
			this.presentation.getHeader().getFirst().setUrl(
					"javascript:alert('Esegui prima una ricerca');");
			this.presentation.getHeader().getPrev().setUrl(
					"javascript:alert('Esegui prima una ricerca');");
			this.presentation.getHeader().getNext().setUrl(
					"javascript:alert('Esegui prima una ricerca');");
			this.presentation.getHeader().getLast().setUrl(
					"javascript:alert('Esegui prima una ricerca');");
			this.presentation.getHeader().getPage().setVisible(false);
			this.presentation.getHeader().getCheckFilter().setVisible(true);

			this.presentation.getHeader().getCheckFilter().setName("");
			this.presentation.getHeader().getCheckFilter().setText("Mostra tutto");
			// reset() runs before Struts fills the posted fields: showAll is read from the request
			this.showAll = request.getParameter("showAll");
			System.out.println("showAll is=");
			// The checkbox sends the opposite value: when it is on, a click clears showAll, and
			// when it is off, a click sets it to on. Either way the form posts with method
			// display.
			if (this.showAll != null && this.showAll.equals("on")) {
				this.presentation.getHeader().getCheckFilter().setChecked(true);
				this.presentation
						.getHeader()
						.getCheckFilter()
						.setOnClickAction(
								"javascript:searchForm.method.value='display';showAll.value='';searchForm.submit();");
				this.presentation.setShowAll(true);
			} else {
				this.presentation.getHeader().getCheckFilter().setChecked(false);
				this.presentation
						.getHeader()
						.getCheckFilter()
						.setOnClickAction(
								"javascript:searchForm.method.value='display';showAll.value='on';searchForm.submit();");
				this.presentation.setShowAll(false);
			}
		}
		// The label uses classDescription as it was last set.
		this.presentation.getHeader().getLabel().setLabel(
				"Elenco: " + this.classDescription);
		this.presentation.setFormName("searchForm");
		// The local subpage goes to the presentation; the field is not touched.
		this.presentation.setSubpage(subpage);
		this.presentation.setPageToHighlight(this.currentPage);
		this.presentation.setTotalPages(this.totalPages);

	}

	/**
	 * URL-encodes a parameter as UTF-8. Every Java platform must support UTF-8, so the catch is
	 * not expected to run.
	 */
	private static String encodeParam(String value) {
		try {
			return URLEncoder.encode(value, "UTF-8");
		} catch (UnsupportedEncodingException e) {
			throw new IllegalStateException(e.getMessage());
		}
	}

	/**
	 * @return Ritorna attributeBeanVector.
	 */
	public Vector getAttributeBeanVector() {
		return attributeBeanVector;
	}

	/**
	 * @param attributeBeanVector
	 *            Imposta attributeBeanVector.
	 */
	public void setAttributeBeanVector(Vector attributeBeanVector) {
		this.attributeBeanVector = attributeBeanVector;
	}

	/**
	 * @return Ritorna classCollection.
	 */
	public Collection getClassCollection() {
		return classCollection;
	}

	/**
	 * @param classCollection
	 *            Imposta classCollection.
	 */
	public void setClassCollection(Collection classCollection) {
		this.classCollection = classCollection;
	}

	/**
	 * @return Ritorna columnVector.
	 */
	public Vector getColumnVector() {
		return columnVector;
	}

	/**
	 * @param columnVector
	 *            Imposta columnVector.
	 */
	public void setColumnVector(Vector columnVector) {
		this.columnVector = columnVector;
	}

	/**
	 * @return Ritorna currentPage.
	 */
	public int getCurrentPage() {
		return currentPage;
	}

	/**
	 * @param currentPage
	 *            Imposta currentPage.
	 */
	public void setCurrentPage(int currentPage) {
		this.currentPage = currentPage;
	}

	/**
	 * @return Ritorna lookupVector.
	 */
	public Vector getLookupVector() {
		return lookupVector;
	}

	/**
	 * @param lookupVector
	 *            Imposta lookupVector.
	 */
	public void setLookupVector(Vector lookupVector) {
		this.lookupVector = lookupVector;
	}

	/**
	 * @return Ritorna method.
	 */
	public String getMethod() {
		return method;
	}

	/**
	 * @param method
	 *            Imposta method.
	 */
	public void setMethod(String method) {
		this.method = method;
	}

	/**
	 * @return Ritorna name.
	 */
	public String getName() {
		return name;
	}

	/**
	 * @param name
	 *            Imposta name.
	 */
	public void setName(String name) {
		this.name = name;
	}

	/**
	 * @return Ritorna rowId.
	 */
	public int getRowId() {
		return rowId;
	}

	/**
	 * @param rowId
	 *            Imposta rowId.
	 */
	public void setRowId(int rowId) {
		this.rowId = rowId;
	}

	/**
	 * @return Ritorna rowIdVector.
	 */
	public Vector getRowIdVector() {
		return rowIdVector;
	}

	/**
	 * @param rowIdVector
	 *            Imposta rowIdVector.
	 */
	public void setRowIdVector(Vector rowIdVector) {
		this.rowIdVector = rowIdVector;
	}

	/**
	 * @return Ritorna search.
	 */
	public String getSearch() {
		return search;
	}

	/**
	 * @param search
	 *            Imposta search.
	 */
	public void setSearch(String search) {
		this.search = search;
	}

	/**
	 * @return Ritorna totalPages.
	 */
	public int getTotalPages() {
		return totalPages;
	}

	/**
	 * @param totalPages
	 *            Imposta totalPages.
	 */
	public void setTotalPages(int totalPages) {
		this.totalPages = totalPages;
	}

	/**
	 * @return Ritorna mode.
	 */
	public String getMode() {
		return mode;
	}

	/**
	 * @param mode
	 *            Imposta mode.
	 */
	public void setMode(String mode) {
		this.mode = mode;
	}

	/**
	 * @return Ritorna domainVector.
	 */
	public Vector getDomainVector() {
		return domainVector;
	}

	/**
	 * @param domainVector
	 *            Imposta domainVector.
	 */
	public void setDomainVector(Vector domainVector) {
		this.domainVector = domainVector;
	}

	/**
	 * @return Ritorna searchRelationVector.
	 */
	public Vector getSearchRelationVector() {
		return searchRelationVector;
	}

	/**
	 * @param searchRelationVector
	 *            Imposta searchRelationVector.
	 */
	public void setSearchRelationVector(Vector searchRelationVector) {
		this.searchRelationVector = searchRelationVector;
	}

	/**
	 * @return Ritorna reportVector.
	 */
	public Vector getReportVector() {
		return reportVector;
	}

	/**
	 * @param reportVector
	 *            Imposta reportVector.
	 */
	public void setReportVector(Vector reportVector) {
		this.reportVector = reportVector;
	}

	/**
	 * @return Ritorna selectVector.
	 */
	public Vector getSelectVector() {
		return selectVector;
	}

	/**
	 * @param selectVector
	 *            Imposta selectVector.
	 */
	public void setSelectVector(Vector selectVector) {
		this.selectVector = selectVector;
	}

	/**
	 * @return Ritorna subpage.
	 */
	public int getSubpage() {
		// reset does not write this field, so it holds its initial 1 unless the setter is used.
		return subpage;
	}

	/**
	 * @param subpage
	 *            Imposta subpage.
	 */
	public void setSubpage(int subpage) {
		this.subpage = subpage;
	}

	/**
	 * @return Ritorna totalSubpages.
	 */
	public int getTotalSubpages() {
		// reset does not assign this field, so it stays 0 unless the setter changes it.
		return totalSubpages;
	}

	/**
	 * @param totalSubpages
	 *            Imposta totalSubpages.
	 */
	public void setTotalSubpages(int totalSubpages) {
		this.totalSubpages = totalSubpages;
	}

	/**
	 * @return Ritorna query.
	 */
	public String getQuery() {
		// The report SQL from the last show-mode reset, filtered or not; filter mode leaves it as
		// it was.
		return query;
	}

	/**
	 * @param query
	 *            Imposta query.
	 */
	public void setQuery(String query) {
		this.query = query;
	}

	/**
	 * @return Ritorna showAll.
	 */
	public String getShowAll() {
		// In filter mode this is the raw showAll request parameter, where "on" means checked.
		return showAll;
	}

	/**
	 * @param showAll
	 *            Imposta showAll.
	 */
	public void setShowAll(String showAll) {
		this.showAll = showAll;
	}

	/**
	 * @return Ritorna relationTips.
	 */
	public Vector getRelationTips() {
		return relationTips;
	}

	/**
	 * @param relationTips
	 *            Imposta relationTips.
	 */
	public void setRelationTips(Vector relationTips) {
		this.relationTips = relationTips;
	}

	/**
	 * @return Ritorna tips.
	 */
	public Hashtable getTips() {
		return tips;
	}

	/**
	 * @param tips
	 *            Imposta tips.
	 */
	public void setTips(Hashtable tips) {
		this.tips = tips;
	}

	/**
	 * @return Ritorna classDescription.
	 */
	public String getClassDescription() {
		return classDescription;
	}

	/**
	 * @param classDescription
	 *            Imposta classDescription.
	 */
	public void setClassDescription(String classDescription) {
		this.classDescription = classDescription;
	}

	/**
	 * @return Ritorna presentation.
	 */
	public HTMLclass getPresentation() {
		// After reset this is the class presentation obtained from CMDB.load, not the instance
		// created at its start.
		return presentation;
	}

	/**
	 * @param presentation
	 *            Imposta presentation.
	 */
	public void setPresentation(HTMLclass presentation) {
		this.presentation = presentation;
	}
}
