/*
 * Rebuilds, on every Struts reset, a one-record-per-page browser over the cards of one class, used
 * to pick the target of a relation. Class, page and mode come from request parameters, fall back
 * to the session, and are written back to the session when given. The id list comes from the
 * session filter bean when it matches the class, otherwise from a query of all ids. The record at
 * currentPage is then loaded with its attributes, lookup options, labels and status, and all of it
 * is packed into an HTMLclass with navigation links that the page reads through the getters.
 */
package it.comune.udine.cmdb.action_forms;

import it.comune.udine.cmdb.collection.AssetBean;
import it.comune.udine.cmdb.collection.ClassBean;
import it.comune.udine.cmdb.collection.FilterBean;
import it.comune.udine.cmdb.collection.IdBean;
import it.comune.udine.cmdb.collection.LabelsBean;
import it.comune.udine.cmdb.collection.LookupBean;
import it.comune.udine.cmdb.db.DBService;
import it.comune.udine.cmdb.elements.CMDBclass;
import it.comune.udine.cmdb.elements.CMDBlookup;
import it.comune.udine.cmdb.presentation.HTMLclass;
import it.comune.udine.cmdb.utils.SecurityDescriptor;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Enumeration;
import java.util.Vector;

import javax.servlet.http.HttpServletRequest;

import org.apache.struts.action.ActionForm;
import org.apache.struts.action.ActionMapping;

public class FindRelationForm2 extends ActionForm {

	static final long serialVersionUID = 1L;
	 private String className;
	 /*  class id  */
	 private int classId;
	 private String method;
	 private String mode; 
	 private String search;
	 private HTMLclass relation;
	 private Vector columnVector; 
	 private Vector rowIdVector;
	 private Vector attributeBeanVector;
	 private Vector lookupVector;
	 /**
	  * currentPage is a 1-based position in rowIdVector, or 0 when the class has no ids.
	  * totalPages equals the number of ids, since each page shows one card.
	  */
	 private int currentPage=1;
	 private int totalPages=0;
	 private int rowId;
	 private Collection classCollection;
	 private String openerFormName; 
	 private String assetNo;
	 private String description;
	 private String oggetto;
	 private LabelsBean labelsBean;
	 
	 /*
	  *  il rowId viene dal rowIdVector per la pagina currentPage
	  */
	    public void reset(ActionMapping mapping, HttpServletRequest request)
	    {
	        openerFormName = "modifyRelationForm"; //nome della form che ha creato la findrelation
	    	relation = null;
	    	// The vectors are recreated on every reset, so lookup options do not pile up across
	    	// requests and the id list follows the class and filter of this reset.
	    	lookupVector = new Vector();
	    	rowIdVector = null;
	        System.out.println("**RESET**");
	        // The shared DBService is read from the servlet context attribute "db", so reset needs
	        // the servlet to be set.
	        DBService db = (DBService) 	servlet.getServletContext().getAttribute("db");
	      
	        CMDBclass CMDB = new CMDBclass(db);
	        
	        // The class list is loaded once per form instance. If the query fails it stays an
	        // empty list, and because it is no longer null later resets do not try again.
	        if(classCollection == null)
	        {
	            classCollection = new ArrayList();
	            try {
					classCollection = CMDB.selectAllClass();
				} catch (SQLException e) {
					e.printStackTrace();
				}
	         }
	        
	        //leggo il nome della classe dai parametri 
	        if(request.getParameter("class")!=null)
	        {
	        	// A request parameter wins over the session value and is saved there, so later
	        	// requests without the parameter keep the same class.
	        	className = request.getParameter("class");
	        	request.getSession().setAttribute("class", className);
	        }
	        //la leggo dalla sessione se non ce l'ho
	        else if(request.getSession().getAttribute("class")!=null)
	        {
	        	className=(String) request.getSession().getAttribute("class");
	        }
	        
	       //leggo la pagina dai parametri
	        if(request.getParameter("page")!=null)
	        {
	        	
	        	currentPage = Integer.parseInt(request.getParameter("page"));
	        	request.getSession().setAttribute("page", String.valueOf(currentPage));
	        }
	        //la leggo dalla sessione se non ce l'ho
	        else if(request.getSession().getAttribute("page")!=null){
	        	currentPage = Integer.parseInt((String) request.getSession().getAttribute("page"));
	        }
	        
	        // Mode follows the same parameter, then session order and ends as the empty string
	        // when neither has it.
	        if(request.getParameter("mode")!=null)
	        {
	        	mode = request.getParameter("mode");
	        	request.getSession().setAttribute("mode", mode);
	        }
	        else if(request.getSession().getAttribute("mode")!=null)
	        	mode=(String) request.getSession().getAttribute("mode");
	        else
	          mode="";
	        
	        //leggo questi due parametri per sapere da dove chiamo la find
	        String page = (String) request.getSession().getAttribute("pageToForward");
	        // These two session values are only logged here.
	        String name = (String) request.getSession().getAttribute("classToForward");
	        System.out.println("FRF2 Reset:*PAGE TO FORWARD*"+name+"-"+page);
	        
	        System.out.println("currentPage="+currentPage);
	   		//prendo la classe 	
			System.out.println("name="+className);
			
			try {
				//prendo il classId della classe 
				classId = CMDB.selectClassByName(className).getId();
			} catch (SQLException e1) {
				// SQL failures are rethrown unchecked, so reset stops and no presentation is
				// built.
				throw new RuntimeException(e1);
			}
			FilterBean filterBean=null;
			// The id list is built on every reset: the session filter's when it belongs to this
			// class, otherwise all the class's ids.
			if(rowIdVector==null)
			{
				filterBean= (FilterBean) request.getSession().getAttribute("filterRelationBean");
			
				// raddoppio i doppi apici del nome della tabella
				String baseQuery ="SELECT \"Id\" FROM \""+String.valueOf(className).replace("\"", "\"\"")+"\" ";
				if(filterBean ==null)
				{
					try {
						  rowIdVector=CMDB.selectCardsId(baseQuery);
						
					} catch (SQLException e) {
						throw new RuntimeException(e);
					}
				}
				else if(filterBean.getClassName().equals(className))
						rowIdVector=	filterBean.getRowIdVector();
				else
				{
					try {
						rowIdVector=CMDB.selectCardsId(baseQuery);
						request.getSession().setAttribute("filterRelationBean", null);
					} catch (SQLException e) {
						throw new RuntimeException(e);
					}
				}
			
			}
			
			// totalPages is the id count.
			totalPages = rowIdVector.size();
		
			if(rowIdVector==null){
					System.out.println("rowIdVector è nullo!");
            }		
		//	 determino l'elemento da presentare
			if (rowIdVector.size()>0){
				// An out-of-range page falls back to the first card. With 5 ids, page=9 or page=-2
				// both give currentPage=1 and rowId = the first id.
				if(currentPage<1) currentPage=1; 
				else if (currentPage>totalPages) currentPage=1;
				rowId = ((IdBean)rowIdVector.elementAt(currentPage-1)).getId();	
			}
			else currentPage=0;
		        	
		        	if(rowId ==0)
		        	{
		        		System.out.println("rowId è nullo!");
		        	}
		        	System.out.println("rowId in card.reset="+rowId);
		        	try {
						// The "rw" attribute list tells selectCard which columns to load for
						// rowId; columnVector holds one AssetBean per attribute.
						attributeBeanVector = CMDB.selectAllAttribute(className, "rw");
					} catch (SQLException e) {
						throw new RuntimeException(e);
					}
		        	
			     // prendo i dati  
		        	try {
						columnVector = CMDB.selectCard(className, rowId, attributeBeanVector);
					} catch (SQLException e) {
						throw new RuntimeException(e);
					}
					if(columnVector == null) 
						{System.out.println("columnVector è nullo!");}
					
					Enumeration enu = columnVector.elements();
					AssetBean ab=null;
					Vector options=new Vector();
					
					if(enu==null)
					{
						System.out.println("enum è nullo");
					}
					CMDBlookup lookobj= new CMDBlookup(db);
					// Each lookup-type attribute appends all options of its lookup type to the one
					// flat lookupVector. Two lookup attributes therefore add two sets to it.
					while(enu.hasMoreElements()){
						ab=(AssetBean)enu.nextElement();
						if(ab.getType().equals("lookup")){
						try {
							options=lookobj.selectLookupByType(ab.getLookup());
						} catch (SQLException e) {
							throw new RuntimeException(e);
						}
				
						Enumeration en =options.elements();
						LookupBean lb = null;
						while(en.hasMoreElements()) {
							lb= (LookupBean)en.nextElement();
							lookupVector.add(lb);
						}	
					}
					}
					
					  // resetto i valori se total pages è 0
				        if(currentPage==0)
				        {
				        	 // With no card to show, every attribute value is cleared so the page
				        	 // renders empty fields.
				        	 Enumeration eni = columnVector.elements();
				 			 AssetBean asb=null;
				 			 
				 		     while(eni.hasMoreElements())
				 		     {
				 		   	   asb =(AssetBean) eni.nextElement();
				 		       asb.setValue(null);
				 		     }
				        }
		        	//prendo il tipo della classe
		    		ClassBean bean = new  ClassBean();
		    		try {
		    			bean = CMDB.selectClassByName(className);
		    		} catch (SQLException e) {
		    			throw new RuntimeException(e);
		    		}
		    		//selezionando le label devo cambiare l'oggetto con quello!
				try {
					labelsBean=CMDB.selectCardLabels(className,rowId);
				} catch (SQLException e) {
					throw new RuntimeException(e);
				}
					// oggetto is "code - description". Each single or double quote is then turned
					// into a space, so code PC1 with description Desk "A" gives PC1 - Desk  A .
					oggetto=labelsBean.getCode()+" - "+labelsBean.getDescription();
							
		    		char sq = (char)39; //'
					char dq = (char)34; //"
					char sp = (char)32; // spazio
					
					//elimino gli apici dalla description
					oggetto=oggetto.replace(dq, sp);
					oggetto=oggetto.replace(sq, sp);
		    		
		    		//presentazione
					relation = new HTMLclass();
					relation.setClassName(className);
					relation.setCategory(bean.getCategory());
					relation.setAssetVector(columnVector);
					relation.setLookupVector(lookupVector);
					// Create, modify, filter, delete and check-filter controls are hidden. Only
					// navigation, page counter and label stay visible.
					relation.getHeader().getCreate().setVisible(false);
					relation.getHeader().getModify().setVisible(false);
					relation.getHeader().getFilter().setVisible(false);
					relation.getHeader().getNofilter().setVisible(false);
					relation.getHeader().getDelete().setVisible(false);
					relation.getHeader().getCheckFilter().setVisible(false);
					
					//setto i link alle pagine (4 casi)
					String classParam = encodeParam(className);
					if(currentPage == 0) //1 caso non ho un elemento da presentare
					{
						relation.getHeader().getFirst().setUrl("findrelation2.jsp?class="+classParam+"&page=0");
						relation.getHeader().getPrev().setUrl("findrelation2.jsp?class="+classParam+"&page=0");
						relation.getHeader().getNext().setUrl("findrelation2.jsp?class="+classParam+"&page=0");
					}
					else
						if(currentPage==1) //2 caso mi trovo sul primo elemento
						{
							relation.getHeader().getFirst().setUrl("findrelation2.jsp?class="+classParam+"&page=1");
							relation.getHeader().getPrev().setUrl("findrelation2.jsp?class="+classParam+"&page=1");
							relation.getHeader().getNext().setUrl("findrelation2.jsp?class="+classParam+"&page=2");
						}
						else 
							if(currentPage==totalPages) //3 caso ultimo elemento
							{
								relation.getHeader().getFirst().setUrl("findrelation2.jsp?class="+classParam+"&page=1");
								relation.getHeader().getPrev().setUrl("findrelation2.jsp?class="+classParam+"&page="+(totalPages-1));
								relation.getHeader().getNext().setUrl("findrelation2.jsp?class="+classParam+"&page="+(totalPages));
							}
							else{ //4 caso in mezzo
							relation.getHeader().getFirst().setUrl("findrelation2.jsp?class="+classParam+"&page=1");
							relation.getHeader().getPrev().setUrl("findrelation2.jsp?class="+classParam+"&page="+(currentPage-1));
							relation.getHeader().getNext().setUrl("findrelation2.jsp?class="+classParam+"&page="+(currentPage+1));
							}
					
					// Last always points to totalPages, which is 0 when the class has no ids.
					relation.getHeader().getLast().setUrl("findrelation2.jsp?class="+classParam+"&page="+(totalPages));
					relation.getHeader().getPage().setCurrent(currentPage);
					relation.getHeader().getPage().setTotal(totalPages);
					relation.getHeader().getLabel().setLabel("&nbsp;");
					//setto il formName
					relation.setFormName("findRelation2");
					
					String stat="";
				try {
					// When the card has no status, reset writes "A" to the database under the
					// session user's name. That name is null when no user is in the session.
					stat = CMDB.getCardStatus(className, rowId);
				} catch (SQLException e) {
					throw new RuntimeException(e);
				}
				SecurityDescriptor user=null;
				String us=null;
				if(request.getSession().getAttribute("user")!=null){
					user = (SecurityDescriptor) request.getSession().getAttribute("user");
				us=user.getUserName();
				}
				//setto status active se la status è null
				if(stat==null)
				{
					try {
						CMDB.setCardStatus(className, rowId, "A", us);
						stat="A";
					} catch (SQLException e) {
						throw new RuntimeException(e);
					}
				}
				
					// Only the empty status or "A" counts as not deleted; every other status marks
					// the card deleted.
					if (stat.equals("")|| stat.equals("A")) 
					relation.setDeleted(false);
				else relation.setDeleted(true);

	    }

		/**
		 * A null value is encoded as the text null. UTF-8 is a charset every Java platform must
		 * support, so the catch is not expected to run.
		 */
		private static String encodeParam(String value) {
			try {
				return URLEncoder.encode(String.valueOf(value), "UTF-8");
			} catch (UnsupportedEncodingException e) {
				throw new RuntimeException(e);
			}
		}

		public HTMLclass getRelation() {
			return relation;
		}


		public void setRelation(HTMLclass relation) {
			this.relation = relation;
		}


		public Vector getAttributeBeanVector() {
			return attributeBeanVector;
		}


		public void setAttributeBeanVector(Vector attributeBeanVector) {
			this.attributeBeanVector = attributeBeanVector;
		}
		 public Collection getClassCollection() {
			return classCollection;
		}


		public void setClassCollection(Collection classCollection) {
			this.classCollection = classCollection;
		}
	
		public Vector getColumnVector() {
			return columnVector;
		}
		
		public void setColumnVector(Vector columnVector) {
			this.columnVector = columnVector;
		}


		public int getCurrentPage() {
			return currentPage;
		}


		/**
		 * reset overwrites this only when a page parameter or session value exists; otherwise the
		 * value set here is kept and then range-checked.
		 */
		public void setCurrentPage(int currentPage) {
			this.currentPage = currentPage;
		}
		 
		public Vector getLookupVector() {
			return lookupVector;
		}


		public void setLookupVector(Vector lookupVector) {
			this.lookupVector = lookupVector;
		}


		public String getMethod() {
				return method;
			}
		public void setMethod(String method) {
				this.method = method;
			}
		public String getClassName() {
			return className;
		}
		public void setClassName(String className) {
			this.className = className;
		}
		
		public int getRowId() {
			return rowId;
		}
		public void setRowId(int rowId) {
			this.rowId = rowId;
		}
		
		public Vector getRowIdVector() {
			return rowIdVector;
		}
		/**
		 * reset sets rowIdVector to null and rebuilds it, so a list set here is replaced on the
		 * next reset.
		 */
		public void setRowIdVector(Vector rowIdVector) {
			this.rowIdVector = rowIdVector;
		}
		
		public String getSearch() {
			return search;
		}
		public void setSearch(String search) {
			this.search = search;
		}
		 
		public int getTotalPages() {
			return totalPages;
		}
		public void setTotalPages(int totalPages) {
			this.totalPages = totalPages;
		}


		public String getMode() {
			return mode;
		}


		public void setMode(String mode) {
			
			this.mode = mode;
		}



		public String getOpenerFormName() {
			return openerFormName;
		}



		/**
		 * reset sets this back to modifyRelationForm every time.
		 */
		public void setOpenerFormName(String fromForm) {
			this.openerFormName = fromForm;
		}



		public int getClassId() {
			return classId;
		}



		public void setClassId(int classId) {
			this.classId = classId;
		}



		public String getAssetNo() {
			return assetNo;
		}



		public void setAssetNo(String assetNo) {
			this.assetNo = assetNo;
		}



		public String getDescription() {
			return description;
		}



		public void setDescription(String description) {
			this.description = description;
		}



		public String getOggetto() {
			return oggetto;
		}



		public void setOggetto(String oggetto) {
			this.oggetto = oggetto;
		}



		public LabelsBean getLabelsBean() {
			return labelsBean;
		}



		public void setLabelsBean(LabelsBean labelsBean) {
			this.labelsBean = labelsBean;
		}
}
