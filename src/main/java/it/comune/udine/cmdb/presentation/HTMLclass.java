/*
 * Builds the HTML fragments, returned as strings, for a web UI over classes, asset cards, notes,
 * history, relations and searches. A caller first fills the protected fields through the setters,
 * then calls one of the to... methods, which reads those fields and returns markup; most of them
 * start with header.toForm(). Several renders also change shared state: toCardCreate and
 * toCardModify drop lookups whose status is not "A", toRelationTable drops relations of class
 * "Asset" and clamps subpage, toSearchFilter can drop attributes, and toClassCreate can add a
 * placeholder to superCollection. The generated buttons post back by setting a form field named
 * method, and edit controls depend on user.isAllowed(className, level) with levels 1, 2 and 3.
 */
package it.comune.udine.cmdb.presentation;

import it.comune.udine.cmdb.collection.AssetBean;
import it.comune.udine.cmdb.collection.AttributeBean;
import it.comune.udine.cmdb.collection.ClassBean;
import it.comune.udine.cmdb.collection.HistoryBean;
import it.comune.udine.cmdb.collection.InheritsBean;
import it.comune.udine.cmdb.collection.LookupBean;
import it.comune.udine.cmdb.collection.RelationBean;
import it.comune.udine.cmdb.collection.SearchRelationBean;
import it.comune.udine.cmdb.utils.GenerateTips;
import it.comune.udine.cmdb.utils.SecurityDescriptor;

import java.util.Collection;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Iterator;
import java.util.Vector;

/**
 * Each instance carries per-render state in mutable fields, so when one instance is reused the
 * later calls see whatever earlier render methods pruned, clamped or replaced.
 */
public class HTMLclass implements Presentation {
	
	protected Collection categoryCollection;
	protected boolean disabled = true;
	/**
	 * Read by toClassForm and toClassModify to fill the disabled "eredita da" select with one
	 * option built from getParent and getParentDescription, so it must be set before either call.
	 */
	protected InheritsBean superClass;
	/**
	 * Option source for the inherits select in toClassCreate; when it is empty that method adds a
	 * ClassBean named "Class" to it, and the addition stays in the collection.
	 */
	protected Collection superCollection;
	/**
	 * Compared with "active" in toClassForm and toClassModify to put the current state first in
	 * the status select; it must be non-null there.
	 */
	protected String status;
	/**
	 * Current manager name; toClassCreate and toClassModify mark the managersList entry equal to
	 * it as selected, and a null value leaves every entry unselected.
	 */
	protected String manager;
	protected int categoryId;
	protected String mode;
	protected Collection managersList;
	/**
	 * Key for most renders: matched exactly against ClassBean names to find or preselect the
	 * current class, and passed to user.isAllowed for every permission check.
	 */
	protected String className = "";
	protected String classDescription="";
	protected String category="";
	/**
	 * Ordered AssetBean list describing the card's attributes (name, type, description, value,
	 * mandatory flag); every card and filter render skips the names Id, IdCategory, Notes and
	 * Status.
	 */
	protected Vector assetVector=new Vector();
	protected Collection classCollection;
	/**
	 * LookupBean options shared by all lookup fields; a field picks the entries whose getType
	 * equals its getLookup, and toCardCreate/toCardModify remove entries whose status is not "A".
	 */
	private Vector lookupVector=new Vector();
	protected String notes="";
	/**
	 * Form name written into the calendar links as document.<formName>.<field>, so it must match
	 * the name of the form that encloses the generated fields.
	 */
	protected String formName;
	/**
	 * Switches the card table to the cardDeleted CSS class in toCardForm and toHistoryPopup and is
	 * handed to BaseDisplay by the notes, history and relation views.
	 */
	protected boolean deleted = false;
	/**
	 * Permission source; when null every isAllowed branch is skipped and the "Non hai i permessi
	 * necessari" alert variants are rendered instead.
	 */
	protected SecurityDescriptor user;
	protected Header header=new Header();
	
	/**
	 * HistoryBean rows for toHistoryTable; null renders a single empty row.
	 */
	protected Vector historyVector;
	/**
	 * RelationBean rows for toRelationTable; entries whose class name is "Asset" are removed from
	 * this Vector during rendering.
	 */
	protected Vector relationVector;
	/**
	 * Together with obj1id, the source side of a relation, copied into the modifyrelation.jsp link
	 * for each row.
	 */
	protected int class1id;
	protected int obj1id;
	/**
	 * One-based current page, with 0 meaning no page; toRelationTable rewrites it (0 to 1 when
	 * pages exist, clamped to the total), so reading it after that render gives the adjusted
	 * value.
	 */
	protected int subpage=0;
	/**
	 * Divisor for the page count in both paginated tables; a value of 0 would make the integer
	 * division there throw ArithmeticException.
	 */
	protected int resultsForPage=30;
	/**
	 * Used as a count of results rather than pages: the paginated tables compute pages as
	 * ceil(totalPages / resultsForPage), e.g. 65 results at 30 per page give 3.
	 */
	protected int totalPages=0;
	protected boolean hideLinks=false;
	/**
	 * SearchRelationBean entries that each add a relation filter row in toSearchFilter; it must be
	 * non-null when that method runs.
	 */
	protected Vector searchRelationVector;
	/**
	 * AttributeBean list read by toSearchPopup, both for the form fields and for the JavaScript
	 * elenco array.
	 */
	protected Vector attributeVector;
	/**
	 * Name of the field in the opener window's searchForm that toSearchPopup's script binds to the
	 * variable target.
	 */
	protected String inputName;
	/**
	 * Search results as a Vector of rows, each row itself a Vector of AssetBean whose first
	 * element carries the numeric object id in getValue.
	 */
	protected Vector reportVector;
	/**
	 * AttributeBean list for the result table's column headers; its filter must keep the same
	 * columns as the row filter in toSearchTable.
	 */
	protected Vector thVector;
	/**
	 * Compared with the absolute one-based row number in toSearchTable, not with a page number;
	 * the matching row is drawn in red.
	 */
	protected int pageToHighlight=0;
	/**
	 * Rebuilt on every toSearchTable call from lookupVector, mapping the id text to the lookup
	 * description.
	 */
	protected Hashtable lookupHash;
	/**
	 * When false, toSearchFilter removes from assetVector every attribute whose getBaseDSP is not
	 * "true" before rendering.
	 */
	protected boolean showAll=true;
	/**
	 * Input for GenerateTips; the tips it yields are looked up by "classId-objectId" keys for the
	 * class-cell tooltip in toSearchTable.
	 */
	protected Vector tipsVector;
	/**
	 * When true, the notes and relation views hide or disable the edit controls whatever the
	 * user's permissions.
	 */
	protected boolean disableEditing=false;
	
	/**
	 * Read-only view of one class, with every field disabled except the search select.
	 * Preconditions: classCollection must contain a bean whose name equals className, because the
	 * superclass checkbox reads that bean, and superClass and status must be set.
	 */
	public String toClassForm(){
		String HTMLtext=header.toForm();
		HTMLtext+="<table cellpadding=\"5\" cellspacing=\"0\">\n";
		HTMLtext+="	<tr>";
		HTMLtext+="<td>ricerca</td>";
		HTMLtext+="<td>";
		HTMLtext+="<select name=\"search\" onchange=\"method.value='search';submit()\">";
		HTMLtext+="<option value=\"\">scegli...</option>";
		// A single pass both lists every class in the search select and remembers the bean for the
		// current class.
		Iterator it1=classCollection.iterator();
		ClassBean cb=null;
		ClassBean thiscb=null;
		while(it1.hasNext()){
			cb=(ClassBean)it1.next();
			HTMLtext+="<option value=\""+cb.getName()+"\">"+cb.getDescription()+"</option>";
			// Exact, case-sensitive match; if names repeat, the last matching bean wins.
			if (cb.getName().equals(className)){
				thiscb=cb;
			}
		}
		HTMLtext+="</select>";
		HTMLtext+="</td>";
		HTMLtext+="</tr>\n";
		HTMLtext+="	<tr><td colspan=\"2\"><hr width=\"100%\" style=\"color: #0066CC;\"></td></tr>\n";
		HTMLtext+="	<tr><td>nome</td><td><input type=\"text\" name=\"name\" value=\""+className+"\" disabled/></td></tr>\n";
		HTMLtext+="	<tr><td>descrizione</td><td><input type=\"text\" name=\"description\" value=\""+escapeHtml(classDescription)+"\" disabled/></td></tr>\n";
		// thiscb is still null at this point when no name matched className, and then the call
		// throws NullPointerException.
		if (thiscb.isSuperClass()){
			HTMLtext+="	<tr><td>superclasse</td><td><input type=\"checkbox\" name=\"superClass\" checked disabled/></td></tr>\n";
		} else {
			HTMLtext+="	<tr><td>superclasse</td><td><input type=\"checkbox\" name=\"superClass\" disabled/></td></tr>\n";
		}
		HTMLtext+="	<tr>";
		HTMLtext+="<td>eredita da</td>";
		HTMLtext+="<td>";
		HTMLtext+="<select name=\"inherits\" disabled>";
		HTMLtext+="<option value=\""+superClass.getParent()+"\">"+superClass.getParentDescription()+ "</option>";
		HTMLtext+="</select>";
		HTMLtext+="</td>";
		HTMLtext+="</tr>\n";
		HTMLtext+="	<tr><td>gestore</td><td><select name=\"manager\" disabled><option value=\""+manager+"\">"+manager+"</option></select></td></tr>\n";
		HTMLtext+="	<tr>";
		HTMLtext+="<td>stato</td>";
		HTMLtext+="<td><select name=\"status\" disabled>";
		// No option carries a selected attribute, so the current status is shown by putting it
		// first: "active" gives attivo first, anything else gives non attivo first.
		if (status.equals("active")){
			HTMLtext+="<option value=\"active\">attivo</option><option value=\"noactive\">non attivo</option>";
		} else {
			HTMLtext+="<option value=\"noactive\">non attivo</option><option value=\"active\">attivo</option>";
		}
		HTMLtext+="</select></td>";
		HTMLtext+="</tr>\n";
		HTMLtext+="	<tr style=\"font-size:1px\"><td>&nbsp;</td><td>&nbsp;</td></tr>\n";
		HTMLtext+="</table>\n";
		return(HTMLtext);
	}
	
	/**
	 * Empty form for a new class: free-text name and description, superclass flag, parent choice,
	 * manager and status, with confirm posting method create and validate true.
	 */
	public String toClassCreate(){
		String HTMLtext=header.toForm();
		HTMLtext+="<table cellpadding=\"5\" cellspacing=\"0\">\n";
		HTMLtext+="	<tr>";
		HTMLtext+="<td>ricerca</td>";
		HTMLtext+="<td>";
		HTMLtext+="<select name=\"search\" onchange=\"method.value='search';submit()\">";
		HTMLtext+="<option value=\"\">scegli...</option>";
		Iterator it1=classCollection.iterator();
		ClassBean cb=null;
		while(it1.hasNext()){
			cb=(ClassBean)it1.next();
			HTMLtext+="<option value=\""+cb.getName()+"\">"+cb.getDescription()+"</option>";
		}
		HTMLtext+="</select>";
		HTMLtext+="</td>";
		HTMLtext+="</tr>\n";
		HTMLtext+="	<tr><td colspan=\"2\"><hr width=\"100%\" style=\"color: #0066CC;\"></td></tr>\n";
		HTMLtext+="	<tr><td>nome</td><td><input type=\"text\" name=\"name\" /></td></tr>\n";
		HTMLtext+="	<tr><td>descrizione</td><td><input type=\"text\" name=\"description\" /></td></tr>\n";
		HTMLtext+="	<tr><td>superclasse</td><td><input type=\"checkbox\" name=\"superClass\"/></td></tr>\n";
		HTMLtext+="	<tr>";
		HTMLtext+="<td>eredita da</td>";
		HTMLtext+="<td>";
		HTMLtext+="<select name=\"inherits\">";
		cb=null;	
		// An empty superCollection gets one ClassBean named and described "Class", so the inherits
		// select always has an option; the bean is added to the caller's collection and is still
		// there on the next call.
		if(superCollection.toArray()!=null && superCollection.toArray().length==0){
			cb=new ClassBean();
			cb.setName("Class");
			cb.setDescription("Class");
			superCollection.add(cb);
		}
		it1=superCollection.iterator();
		while(it1.hasNext()){
			cb=(ClassBean)it1.next();
			HTMLtext+="<option value=\""+cb.getName()+"\">"+cb.getDescription()+ "</option>";
		}
		HTMLtext+="</select>";
		HTMLtext+="</td>";
		HTMLtext+="</tr>\n";
		HTMLtext+="	<tr>";
		HTMLtext+="<td>gestore</td>";
		HTMLtext+="<td>";
		// Changing the manager posts back with method loadman, and the current manager (if any) is
		// preselected; each managersList element is cast to String.
		HTMLtext+="<select name=\"manager\" onchange=\"method.value='loadman';submit()\">";
		it1=managersList.iterator();
		String mli="";
		while(it1.hasNext()){
			mli=(String)it1.next();
			if(manager!=null && manager.equals(mli)){
				HTMLtext+="<option value=\""+mli+"\" selected>"+mli+ "</option>";
			} else {
				HTMLtext+="<option value=\""+mli+"\">"+mli+ "</option>";
			}
		}
		HTMLtext+="</select>";
		HTMLtext+="</td>";
		HTMLtext+="</tr>\n";
		HTMLtext+="	<tr>";
		HTMLtext+="<td>stato</td>";
		HTMLtext+="<td><select name=\"status\">";
		HTMLtext+="<option value=\"active\">attivo</option><option value=\"noactive\">non attivo</option>";
		HTMLtext+="</select></td>";
		HTMLtext+="</tr>\n";
		HTMLtext+="	<tr>";
		HTMLtext+="<td><input type=\"button\" onclick=\"validate.value='true';method.value='create';submit();\" value=\"conferma\" class=\"button\"></td>";
		HTMLtext+="<td><input type=\"button\" name=\"button\" onclick=\"location.href='class.jsp'\" value=\"annulla\" class=\"button\"></td>";
		HTMLtext+="</tr>\n";
		HTMLtext+="	<tr style=\"font-size:1px\"><td>&nbsp;</td><td>&nbsp;</td></tr>\n";
		HTMLtext+="</table>";
		return(HTMLtext);
	}
	
	/**
	 * Editable version of toClassForm with the same preconditions on classCollection, className,
	 * superClass and status; confirm posts method modify with validate true.
	 */
	public String toClassModify(){
		String HTMLtext=header.toForm();
		HTMLtext+="<table cellpadding=\"5\" cellspacing=\"0\">\n";
		HTMLtext+="	<tr>";
		HTMLtext+="<td>ricerca</td>";
		HTMLtext+="<td>";
		HTMLtext+="<select name=\"search\" onchange=\"method.value='search';submit()\">";
		HTMLtext+="<option value=\"\">scegli...</option>";
		Iterator it1=classCollection.iterator();
		ClassBean cb=null;
		ClassBean thiscb=null;
		while(it1.hasNext()){
			cb=(ClassBean)it1.next();
			HTMLtext+="<option value=\""+cb.getName()+"\">"+cb.getDescription()+"</option>";
			if (cb.getName().equals(className)){
				thiscb=cb;
			}
		}
		HTMLtext+="</select>";
		HTMLtext+="</td>";
		HTMLtext+="</tr>\n";
		HTMLtext+="	<tr><td colspan=\"2\"><hr width=\"100%\" style=\"color: #0066CC;\"></td></tr>\n";
		HTMLtext+="	<tr><td>nome</td><td><input type=\"text\" name=\"name\" value=\""+className+"\"/></td></tr>\n";
		HTMLtext+="	<tr><td>descrizione</td><td><input type=\"text\" name=\"description\" value=\""+escapeHtml(classDescription)+"\"/></td></tr>\n";
		if (thiscb.isSuperClass()){
			HTMLtext+="	<tr><td>superclasse</td><td><input type=\"checkbox\" name=\"superClass\" checked/></td></tr>\n";
		} else {
			HTMLtext+="	<tr><td>superclasse</td><td><input type=\"checkbox\" name=\"superClass\"/></td></tr>\n";
		}
		HTMLtext+="	<tr>";
		HTMLtext+="	<tr>";
		HTMLtext+="<td>eredita da</td>";
		HTMLtext+="<td>";
		// The inherits select stays disabled, and browsers do not submit disabled controls, so
		// this form cannot change the parent class.
		HTMLtext+="<select name=\"inherits\" disabled>";
		HTMLtext+="<option value=\""+superClass.getParent()+"\">"+superClass.getParentDescription()+ "</option>";
		HTMLtext+="</select>";
		HTMLtext+="</td>";
		HTMLtext+="</tr>\n";
		HTMLtext+="	<tr>";
		HTMLtext+="<td>gestore</td>";
		HTMLtext+="<td>";
		HTMLtext+="<select name=\"manager\">";
		it1=managersList.iterator();
		String mli="";
		while(it1.hasNext()){
			mli=(String)it1.next();
			// The comparison runs on the list entry, so entries must be non-null; a null manager
			// simply leaves every option unselected.
			if(!mli.equals(manager)){
				HTMLtext+="<option value=\""+mli+"\">"+mli+ "</option>";
			} else {
				HTMLtext+="<option value=\""+mli+"\" selected>"+mli+ "</option>";
			}
		}
		HTMLtext+="</select>";
		HTMLtext+="</td>";
		HTMLtext+="</tr>\n";
		HTMLtext+="	<tr>";
		HTMLtext+="<td>stato</td>";
		HTMLtext+="<td><select name=\"status\">";
		// Same ordering trick as in toClassForm: the current status comes first because no option
		// is marked selected.
		if (status.equals("active")){
			HTMLtext+="<option value=\"active\">attivo</option><option value=\"noactive\">non attivo</option>";
		} else {
			HTMLtext+="<option value=\"noactive\">non attivo</option><option value=\"active\">attivo</option>";
		}
		HTMLtext+="</select></td>";
		HTMLtext+="</tr>\n";
		HTMLtext+="	<tr>";
		HTMLtext+="<td><input type=\"button\" onclick=\"validate.value='true';method.value='modify';submit()\" value=\"conferma\" class=\"button\"></td>";
		HTMLtext+="<td><input type=\"button\" name=\"button\" onclick=\"location.href='class.jsp'\" value=\"annulla\" class=\"button\"></td>";
		HTMLtext+="</tr>\n";
		HTMLtext+="	<tr style=\"font-size:1px\"><td>&nbsp;</td><td>&nbsp;</td></tr>\n";
		HTMLtext+="</table>\n";
		return(HTMLtext);
	}
	
	/**
	 * Empty card for a new object of className: a class switcher, the editable attributes and
	 * confirm/cancel rows above and below. Confirm posts method create only for users with level 2
	 * on className.
	 */
	public String toCardCreate(){	
		
		
		// Removes every lookup whose getStatus is not "A" from the shared lookupVector before
		// building the selects; the removal is permanent for this instance and for the caller's
		// Vector.
		if(lookupVector!=null){
			LookupBean rlb=null;
			// walk backwards so removals do not skip the following element
			for(int i=lookupVector.size()-1;i>=0;i--){
				rlb=(LookupBean) lookupVector.elementAt(i);
				if(!rlb.getStatus().equals("A")){
					// Each removal is logged to standard output.
					System.out.println("Asset, removing lookup "+rlb.getType()+" "+rlb.getDescription());
					lookupVector.remove(i);
				}
			}
		}
		
		String HTMLtext=header.toForm();
		HTMLtext+="<table class=\"card\">\n";

		HTMLtext+="	<tr><td class=\"tdr50\">classe</td>";
		// Choosing another class posts back with method search, so the page can reload with that
		// class's attributes; the current class is preselected.
		HTMLtext+="<td><select name=\"search\" onchange=\"method.value='search';submit()\">";
		Iterator it1=classCollection.iterator();
		ClassBean cb=null;
		while(it1.hasNext()){
			cb=(ClassBean)it1.next();
			if (cb.getName().equals(className)){
				HTMLtext+="<option selected>"+cb.getName()+"</option>";
			} else {
				HTMLtext+="<option>"+cb.getName()+"</option>";
			}
		}
		HTMLtext+="</select>";
		HTMLtext+="</td></tr>\n";
		HTMLtext+="	<tr><td colspan=\"2\"><hr style=\"color: #0066CC;\" width=\"99%\"></td></tr>\n";
		HTMLtext+="	<tr>";
		HTMLtext+="<td class=\"tdr50\">&nbsp;</td>";
		// The confirm button needs permission level 2 on className; without it, or with no user,
		// it only shows an alert, while cancel always returns to card.jsp?mode=show.
		if (user!=null && user.isAllowed(className,2)){
			HTMLtext+="<td><input type=\"button\" name=\"button\" value=\"conferma\" onclick=\"method.value='create';submit()\" value=\"conferma\" class=\"button\">&nbsp;<input type=\"button\" name=\"button\" value=\"annulla\" onclick=\"javascript:location.href='card.jsp?mode=show';\" value=\"annulla\" class=\"button\"></td>";
		} else {
			HTMLtext+="<td><input type=\"button\" name=\"button\" value=\"conferma\" onclick=\"javascript:alert('Non hai i permessi necessari');\" value=\"conferma\" class=\"button\">&nbsp;<input type=\"button\" name=\"button\" value=\"annulla\" onclick=\"javascript:location.href='card.jsp?mode=show';\" value=\"annulla\" class=\"button\"></td>";
		}
		HTMLtext+="</tr>\n";
		Enumeration e=assetVector.elements();
		AssetBean obj=new AssetBean();
		Hashtable look=new Hashtable();
		boolean manda=false;
		while(e.hasMoreElements()){
			obj=(AssetBean)e.nextElement();
			if(!obj.getName().equals("Id") && !obj.getName().equals("IdCategory") && !obj.getName().equals("Notes") && !obj.getName().equals("Status")){
				// getMandatory must be non-null; "Y" appends " *" to the field label.
				manda=obj.getMandatory().equals("Y");
				if (obj.getType().equals("lookup")){
					// look holds the ids already emitted for this select, so duplicate ids of one
					// lookup type yield one option; it is cleared for each lookup attribute so ids
					// can repeat across fields.
					look.clear();
					if(!manda){
						HTMLtext+="	<tr><td class=\"tdr50\">"+obj.getDescription()+"</td>";
					} else {
						HTMLtext+="	<tr><td class=\"tdr50\">"+obj.getDescription()+" *</td>";
					}
					HTMLtext+="<td><select name=\""+obj.getName()+"\">";
					Enumeration en=lookupVector.elements();
					LookupBean lb=null;
					while (en!=null && en.hasMoreElements()){
						lb=(LookupBean)en.nextElement();
						// Example: entries (id 4, type Color), (id 4, type Color), (id 9, type
						// Size) for a field with lookup Color produce a single option with value
						// 4.
						if (lb.getType().equals(obj.getLookup()) && !(look.containsKey(""+lb.getId()))){
							HTMLtext+="<option value=\""+lb.getId()+"\">"+lb.getDescription()+"</option>";
							look.put(""+lb.getId(),""+lb.getId());
						}
					}
					HTMLtext+="</select></td>";
					HTMLtext+="</tr>\n";
				} else if (obj.getType().equals("date")){	
					if(!manda){
						HTMLtext+="	<tr><td class=\"tdr50\">"+obj.getDescription()+"</td>";
					} else {
						HTMLtext+="	<tr><td class=\"tdr50\">"+obj.getDescription()+" *</td>";
					}
					// Dates are read-only text filled through the page's showCalendarControl
					// widget; timestamps below use showCalendarControlT on the same pattern.
					HTMLtext+="<td><input type=\"text\" name=\""+obj.getName()+"\" readonly>";
					HTMLtext+="<a href=\"javascript:showCalendarControl(document."+formName+"."+obj.getName()+");\"><img src=\"images/cal.gif\" alt=\"calendario\" title=\"calendario\"></a></td></tr>\n";
				} else if (obj.getType().equals("timestamp")){		
					if(!manda){
						HTMLtext+="	<tr><td class=\"tdr50\">"+obj.getDescription()+"</td>";
					} else {
						HTMLtext+="	<tr><td class=\"tdr50\">"+obj.getDescription()+" *</td>";
					}
					HTMLtext+="<td><input type=\"text\" name=\""+obj.getName()+"\" readonly>";
					HTMLtext+="<a href=\"javascript:showCalendarControlT(document."+formName+"."+obj.getName()+");\"><img src=\"images/cal.gif\" alt=\"calendario\" title=\"calendario\"></a></td></tr>\n";
				} else if (obj.getType().equals("bool")){
					if(!manda){
						HTMLtext+="	<tr><td class=\"tdr50\">"+obj.getDescription()+"</td>";
					} else {
						HTMLtext+="	<tr><td class=\"tdr50\">"+obj.getDescription()+" *</td>";
					}
					// Boolean fields are an S/N select with S first and no value attributes, so
					// the submitted text is S or N.
					HTMLtext+="<td><select name=\""+obj.getName()+"\"><option>S</option><option>N</option></select></td></tr>\n";		
				} else if (obj.getType().equals("text")){		
					// The text branch writes its label without the mandatory marker, whatever
					// getMandatory returns.
					HTMLtext+="	<tr><td class=\"tdr50\">"+obj.getDescription()+"</td>";
					HTMLtext+="<td><textarea name=\""+obj.getName()+"\" cols=\"25\" rows=\"2\"></textarea></td></tr>\n";			
				} else {
					if(!manda){
						HTMLtext+="	<tr><td class=\"tdr50\">"+obj.getDescription()+"</td>";
					} else {
						HTMLtext+="	<tr><td class=\"tdr50\">"+obj.getDescription()+" *</td>";
					}
					// Only varchar fields get a maxlength, taken from the attribute's getLength;
					// every other type is plain text input.
					if (obj.getType().equals("varchar")){
						HTMLtext+="<td><input type=\"text\" name=\""+obj.getName()+"\" maxlength=\""+obj.getLength()+"\"></td></tr>\n";	
					} else {
						HTMLtext+="<td><input type=\"text\" name=\""+obj.getName()+"\"></td></tr>\n";	
					}
				}
			}
		}
		HTMLtext+="	<tr>";
		HTMLtext+="<td class=\"tdr50\">&nbsp;</td>";
		if (user!=null && user.isAllowed(className,2)){
			HTMLtext+="<td><input type=\"button\" name=\"button\" value=\"conferma\" onclick=\"method.value='create';submit()\" value=\"conferma\" class=\"button\">&nbsp;<input type=\"button\" name=\"button\" value=\"annulla\" onclick=\"javascript:location.href='card.jsp?mode=show';\" value=\"annulla\" class=\"button\"></td>";
		} else {
			HTMLtext+="<td><input type=\"button\" name=\"button\" value=\"conferma\" onclick=\"javascript:alert('Non hai i permessi necessari');\" value=\"conferma\" class=\"button\">&nbsp;<input type=\"button\" name=\"button\" value=\"annulla\" onclick=\"javascript:location.href='card.jsp?mode=show';\" value=\"annulla\" class=\"button\"></td>";
		}
		HTMLtext+="</tr>\n";
		HTMLtext+="</table>\n";
		return(HTMLtext);
	}

	/**
	 * Filter form for the current class, without a header: each attribute gets an operator select
	 * named f_<name> next to its value control. Lookup and bool offer only uguale; varchar and
	 * text offer uguale, contiene and inizia con; date, timestamp and other types offer =, > and
	 * <.
	 */
	public String toCardFilter(){

		String HTMLtext="";
		HTMLtext+="<table class=\"card\">\n";
		HTMLtext+="	<tr><td class=\"tdr30\">classe</td>";
		HTMLtext+="<td><select name=\"f_className\"><option>uguale</option></select></td>";
		HTMLtext+="<td><select name=\"search\" onchange=\"method.value='search';submit()\">";
		// The class choice is fixed to the current className here rather than listed from
		// classCollection.
		HTMLtext+="<option>"+className+"</option>";
		HTMLtext+="</select>";
		HTMLtext+="</td></tr>\n";
		HTMLtext+="	<tr><td colspan=\"3\"><hr style=\"color: #0066CC;\" width=\"99%\"></td></tr>\n";
		HTMLtext+="	<tr>";
		HTMLtext+="<td class=\"tdr30\">&nbsp;</td>";
		HTMLtext+="<td>&nbsp;</td>";
		// The top cancel resets the form, while the bottom one further down closes the window.
		HTMLtext+="<td><input type=\"button\" name=\"button\" value=\"cerca\" onclick=\"method.value='filter';submit()\" value=\"conferma\" class=\"button\">&nbsp;<input type=\"button\" name=\"button\" value=\"annulla\" onclick=\"this.form.reset();\" value=\"annulla\" class=\"button\"></td>";
		HTMLtext+="</tr>\n";
		Enumeration e=assetVector.elements();
		AssetBean obj=new AssetBean();
		Hashtable look=new Hashtable();
		while(e.hasMoreElements()){
			obj=(AssetBean)e.nextElement();
			if(!obj.getName().equals("Id") && !obj.getName().equals("IdCategory") && !obj.getName().equals("Notes") && !obj.getName().equals("Status")){
				if (obj.getType().equals("lookup")){
					look.clear();
					HTMLtext+="	<tr><td class=\"tdr30\">"+obj.getDescription()+"</td>";
					HTMLtext+="<td><select name=\"f_"+obj.getName()+"\"><option>uguale</option></select></td>";
					HTMLtext+="<td><select name=\""+obj.getName()+"\">";
					// The leading empty option lets the user leave a lookup filter unset.
					HTMLtext+="<option></option>";
					Enumeration en=lookupVector.elements();
					LookupBean lb=null;
					while (en!=null && en.hasMoreElements()){
						lb=(LookupBean)en.nextElement();
						if (lb.getType().equals(obj.getLookup()) && !(look.containsKey(""+lb.getId()))){
							HTMLtext+="<option value=\""+lb.getId()+"\">"+lb.getDescription()+"</option>";
							look.put(""+lb.getId(),""+lb.getId());
						}
					}
					HTMLtext+="</select></td>";
					HTMLtext+="</tr>\n";
				} else if (obj.getType().equals("varchar")){		
					HTMLtext+="	<tr><td class=\"tdr30\">"+obj.getDescription()+"</td>";
					HTMLtext+="<td><select name=\"f_"+obj.getName()+"\"><option>uguale</option><option>contiene</option><option>inizia con</option></select></td>";
					HTMLtext+="<td><input type=\"text\" name=\""+obj.getName()+"\"></td></tr>\n";
				} else if (obj.getType().equals("text")){		
					HTMLtext+="	<tr><td class=\"tdr30\">"+obj.getDescription()+"</td>";
					HTMLtext+="<td><select name=\"f_"+obj.getName()+"\"><option>uguale</option><option>contiene</option><option>inizia con</option></select></td>";
					HTMLtext+="<td><textarea name=\""+obj.getName()+"\" cols=\"25\" rows=\"2\"></textarea></td></tr>\n";
				} else if (obj.getType().equals("date")){
					HTMLtext+="	<tr><td class=\"tdr30\">"+obj.getDescription()+"</td>";
					HTMLtext+="<td><select name=\"f_"+obj.getName()+"\"><option value=\"=\">uguale</option><option value=\">\">maggiore</option><option value=\"<\">minore</option></select></td>";
					HTMLtext+="<td><input type=\"text\" name=\""+obj.getName()+"\" readonly>";
					HTMLtext+="<a href=\"javascript:showCalendarControl(document."+formName+"."+obj.getName()+");\"><img src=\"images/cal.gif\" alt=\"calendario\" title=\"calendario\"></a></td></tr>\n";
				} else if (obj.getType().equals("timestamp")){
					HTMLtext+="	<tr><td class=\"tdr30\">"+obj.getDescription()+"</td>";
					HTMLtext+="<td><select name=\"f_"+obj.getName()+"\"><option value=\"=\">uguale</option><option value=\">\">maggiore</option><option value=\"<\">minore</option></select></td>";
					HTMLtext+="<td><input type=\"text\" name=\""+obj.getName()+"\" readonly>";
					HTMLtext+="<a href=\"javascript:showCalendarControlT(document."+formName+"."+obj.getName()+");\"><img src=\"images/cal.gif\" alt=\"calendario\" title=\"calendario\"></a></td></tr>\n";
				} else if (obj.getType().equals("bool")){
					HTMLtext+="	<tr><td class=\"tdr30\">"+obj.getDescription()+"</td>";
					HTMLtext+="<td><select name=\"f_"+obj.getName()+"\"><option>uguale</option></select></td>";
					// Booleans filter on true/false values, with a blank first option for no
					// filter.
					HTMLtext+="<td><select name=\""+obj.getName()+"\"><option> </option><option value=\"true\">S</option><option value=\"false\">N</option></select></td></tr>\n";				
				} else {
					HTMLtext+="	<tr><td class=\"tdr30\">"+obj.getDescription()+"</td>";
					HTMLtext+="<td><select name=\"f_"+obj.getName()+"\"><option value=\"=\">uguale</option><option value=\">\">maggiore</option><option value=\"<\">minore</option></select></td>";
					HTMLtext+="<td><input type=\"text\" name=\""+obj.getName()+"\"></td></tr>\n";	
				}
			}
		}
		HTMLtext+="	<tr>";
		HTMLtext+="<td class=\"tdr30\">&nbsp;</td>";
		HTMLtext+="<td>&nbsp;</td>";
		HTMLtext+="<td><input type=\"button\" name=\"button\" value=\"cerca\" onclick=\"method.value='filter';submit()\" value=\"conferma\" class=\"button\">&nbsp;<input type=\"button\" name=\"button\" value=\"annulla\" onclick=\"window.close();\" value=\"annulla\" class=\"button\"></td>";
		HTMLtext+="</tr>\n";
		
		HTMLtext+="</table>\n";
		return(HTMLtext);
	}
	
	/**
	 * Read-only card showing the current values; lookup values are resolved to descriptions and
	 * booleans shown as S/N.
	 */
	public String toCardForm(){
		String HTMLtext=header.toForm();
		if(deleted){
			HTMLtext+="<table class=\"cardDeleted\">\n";
		} else {
			HTMLtext+="<table class=\"card\">\n";
		}
		HTMLtext+="	<tr><td class=\"tdr40\">classe</td><td>"+classDescription+"</td></tr>\n";
		// A null category is replaced by &nbsp; in the field itself, so getCategory returns that
		// text afterwards.
		if(category==null) category="&nbsp;";
		HTMLtext+="	<tr><td class=\"tdr40\">categoria</td><td>"+category+"</td></tr>\n";
		HTMLtext+="	<tr><td colspan=\"2\"><hr style=\"color: #0066CC;\" width=\"99%\"></td></tr>\n";
		Enumeration e=assetVector.elements();
		AssetBean obj=new AssetBean();
		while(e.hasMoreElements()){
			obj=(AssetBean)e.nextElement();
			if(!obj.getName().equals("Id") && !obj.getName().equals("IdCategory") && !obj.getName().equals("Notes") && !obj.getName().equals("Status")){
				// Scans lookupVector for the entry whose id text equals the stored value and
				// prints its description; a null value writes &nbsp; on the first pass, and no
				// match or an empty vector leaves the cell empty.
				if (obj.getType().equals("lookup")){
					HTMLtext+="	<tr><td class=\"tdr40\">"+obj.getDescription()+"</td>";
					HTMLtext+="<td>";
					Enumeration en=lookupVector.elements();
					LookupBean lb=null;
					String id;
					while (en!=null && en.hasMoreElements()){
						lb=(LookupBean)en.nextElement();
						if (obj.getValue()==null){
							HTMLtext+="&nbsp;";
							break;
						}
						id=""+lb.getId();
						if (id.equals(obj.getValue())){
							HTMLtext+=escapeHtml(lb.getDescription());
							break;
						}
					}
					HTMLtext+="</td>";
					HTMLtext+="</tr>\n";
				} else if (obj.getValue()!=null && obj.getType().equals("bool")){
					if (obj.getValue().equals("t") || obj.getValue().equals("true")){
						HTMLtext+="	<tr><td class=\"tdr40\">"+obj.getDescription()+"</td><td>S</td></tr>\n";		
					} else {
						HTMLtext+="	<tr><td class=\"tdr40\">"+obj.getDescription()+"</td><td>N</td></tr>\n";		
					}		
				} else if(obj.getValue()!=null && !obj.getValue().equals("")){
					HTMLtext+="	<tr><td class=\"tdr40\">"+obj.getDescription()+"</td><td>"+escapeHtml(obj.getValue())+"</td></tr>\n";
				} else {
					HTMLtext+="	<tr><td class=\"tdr40\">"+obj.getDescription()+"</td><td>&nbsp;</td></tr>\n";
				}
			}
		}
		HTMLtext+="</table>\n";
		return(HTMLtext);
	}

	/**
	 * Edit form for an existing card, prefilled from each AssetBean value, with confirm posting
	 * method modify for level-2 users. The class select lists only the current class and has no
	 * onchange, so the class cannot be switched here.
	 */
	public String toCardModify(){
		
		if(lookupVector!=null){
			LookupBean rlb=null;
			// walk backwards so removals do not skip the following element
			for(int i=lookupVector.size()-1;i>=0;i--){
				rlb=(LookupBean) lookupVector.elementAt(i);
				if(!rlb.getStatus().equals("A")){
					System.out.println("Asset, removing lookup "+rlb.getType()+" "+rlb.getDescription());
					lookupVector.remove(i);
				}
			}
		}
				
		// The same pruning of non-"A" lookups as in toCardCreate has just been applied to the
		// shared vector.
		String HTMLtext=header.toForm();
				HTMLtext+="<table class=\"card\">\n";
		HTMLtext+="	<tr><td class=\"tdr50\">classe</td>";
		HTMLtext+="<td><select name=\"search\">";
		HTMLtext+="<option>"+className+"</option>";
		HTMLtext+="</select>";
		HTMLtext+="</td></tr>\n";
		HTMLtext+="	<tr><td colspan=\"2\"><hr style=\"color: #0066CC;\" width=\"99%\"></td></tr>\n";
		HTMLtext+="	<tr>";
		HTMLtext+="<td class=\"tdr50\">&nbsp;</td>";
		if (user!=null && user.isAllowed(className,2)){
			HTMLtext+="<td><input type=\"button\" name=\"button\" value=\"conferma\" onclick=\"method.value='modify';submit()\" value=\"conferma\" class=\"button\">&nbsp;<input type=\"button\" name=\"button\" value=\"annulla\" onclick=\"javascript:location.href='card.jsp?mode=show';\" value=\"annulla\" class=\"button\"></td>";
		} else {
			HTMLtext+="<td><input type=\"button\" name=\"button\" value=\"conferma\" onclick=\"javascript:alert('Non hai i permessi necessari');\" value=\"conferma\" class=\"button\">&nbsp;<input type=\"button\" name=\"button\" value=\"annulla\" onclick=\"javascript:location.href='card.jsp?mode=show';\" value=\"annulla\" class=\"button\"></td>";
		}
		HTMLtext+="</tr>\n";
		Enumeration e=assetVector.elements();
		AssetBean obj=new AssetBean();
		Hashtable look=new Hashtable();
		boolean manda=false;
		while(e.hasMoreElements()){
			obj=(AssetBean)e.nextElement();
			if(!obj.getName().equals("Id") && !obj.getName().equals("IdCategory") && !obj.getName().equals("Notes") && !obj.getName().equals("Status")){
				manda=obj.getMandatory().equals("Y");
				if (obj.getType().equals("lookup")){
					look.clear();
					if(!manda){
						HTMLtext+="	<tr><td class=\"tdr50\">"+obj.getDescription()+"</td>";
					} else {
						HTMLtext+="	<tr><td class=\"tdr50\">"+obj.getDescription()+" *</td>";
					}
					HTMLtext+="<td><select name=\""+obj.getName()+"\">";
					Enumeration en=lookupVector.elements();
					LookupBean lb=null;
					while (en!=null && en.hasMoreElements()){
						lb=(LookupBean)en.nextElement();
						if (lb.getType().equals(obj.getLookup()) && !(look.containsKey(""+lb.getId()))){
							// The option whose id text equals the stored value gets selected; a
							// null or unmatched value leaves the browser's default, the first
							// option.
							HTMLtext+="<option value=\""+lb.getId()+"\""+((""+lb.getId()).equals(obj.getValue())?" selected":"")+">"+lb.getDescription()+"</option>";
							look.put(""+lb.getId(),""+lb.getId());
						}
					}
					HTMLtext+="</select></td>";
					HTMLtext+="</tr>\n";
				} else if (obj.getType().equals("date")){
					// Null date, timestamp and text values become empty strings so the value
					// attribute and textarea never contain the text null.
					String val="";
					if(obj.getValue()==null){
						val="";
					} else {
						val=obj.getValue();
					}
					if (!manda){
						HTMLtext+="	<tr><td class=\"tdr50\">"+obj.getDescription()+"</td>";
					} else {
						HTMLtext+="	<tr><td class=\"tdr50\">"+obj.getDescription()+" *</td>";
					}
					HTMLtext+="<td><input type=\"text\" name=\""+obj.getName()+"\" value=\""+escapeHtml(val)+"\" readonly>";
					HTMLtext+="<a href=\"javascript:showCalendarControl(document."+formName+"."+obj.getName()+");\"><img src=\"images/cal.gif\" alt=\"calendario\" title=\"calendario\"></a></td></tr>\n";
				} else if (obj.getType().equals("timestamp")){
					String val="";
					if(obj.getValue()==null){
						val="";
					} else {
						val=obj.getValue();
					}
					if (!manda){
						HTMLtext+="	<tr><td class=\"tdr50\">"+obj.getDescription()+"</td>";
					} else {
						HTMLtext+="	<tr><td class=\"tdr50\">"+obj.getDescription()+" *</td>";
					}
					HTMLtext+="<td><input type=\"text\" name=\""+obj.getName()+"\" value=\""+escapeHtml(val)+"\" readonly>";
					HTMLtext+="<a href=\"javascript:showCalendarControlT(document."+formName+"."+obj.getName()+");\"><img src=\"images/cal.gif\" alt=\"calendario\" title=\"calendario\"></a></td></tr>\n";				
				} else if (obj.getType().equals("text")){
					String val="";
					if(obj.getValue()==null){
						val="";
					} else {
						val=obj.getValue();
					}
					if (!manda){
						HTMLtext+="	<tr><td class=\"tdr50\">"+obj.getDescription()+"</td>";
					} else {
						HTMLtext+="	<tr><td class=\"tdr50\">"+obj.getDescription()+" *</td>";
					}
					HTMLtext+="<td><textarea name=\""+obj.getName()+"\" cols=\"25\" rows=\"2\">"+escapeHtml(val)+"</textarea>";		
				} else if (obj.getType().equals("bool")){
					// As with status, the current value is shown by ordering: a value of "t" or
					// "true" puts S first, and null or anything else puts N first.
					if(obj.getValue()!=null && (obj.getValue().equals("t") || obj.getValue().equals("true"))){
						if (!manda){
							HTMLtext+="	<tr><td class=\"tdr50\">"+obj.getDescription()+"</td>";
						} else {
							HTMLtext+="	<tr><td class=\"tdr50\">"+obj.getDescription()+" *</td>";
						}
						HTMLtext+="<td><select name=\""+obj.getName()+"\"><option>S</option><option>N</option></select></td></tr>\n";
					} else {
						if (!manda){
							HTMLtext+="	<tr><td class=\"tdr50\">"+obj.getDescription()+"</td>";
						} else {
							HTMLtext+="	<tr><td class=\"tdr50\">"+obj.getDescription()+" *</td>";
						}
						HTMLtext+="<td><select name=\""+obj.getName()+"\"><option>N</option><option>S</option></select></td></tr>\n";
					}
				} else if(obj.getValue()!=null && !obj.getValue().equals("")){
					if (!manda){
						HTMLtext+="	<tr><td class=\"tdr50\">"+obj.getDescription()+"</td>";
					} else {
						HTMLtext+="	<tr><td class=\"tdr50\">"+obj.getDescription()+" *</td>";
					}
					if (obj.getType().equals("varchar")){
						HTMLtext+="<td><input type=\"text\" name=\""+obj.getName()+"\" value=\""+escapeHtml(obj.getValue())+"\" maxlength=\""+obj.getLength()+"\"></td></tr>\n";
					} else {
						HTMLtext+="<td><input type=\"text\" name=\""+obj.getName()+"\" value=\""+escapeHtml(obj.getValue())+"\"></td></tr>\n";
					}
				} else {
					if(!manda){
						HTMLtext+="	<tr><td class=\"tdr50\">"+obj.getDescription()+"</td>";
					} else {
						HTMLtext+="	<tr><td class=\"tdr50\">"+obj.getDescription()+"</td>";
					}
					if (obj.getType().equals("varchar")){			
						HTMLtext+="<td><input type=\"text\" name=\""+obj.getName()+"\" maxlength=\""+obj.getLength()+"\"></td></tr>\n";
					} else {
						HTMLtext+="<td><input type=\"text\" name=\""+obj.getName()+"\"></td></tr>\n";
					}
				}
			}
		}
		HTMLtext+="	<tr>";
		HTMLtext+="<td class=\"tdr50\">&nbsp;</td>";
		if (user!=null && user.isAllowed(className,2)){
			HTMLtext+="<td><input type=\"button\" name=\"button\" value=\"conferma\" onclick=\"method.value='modify';submit()\" value=\"conferma\" class=\"button\">&nbsp;<input type=\"button\" name=\"button\" value=\"annulla\" onclick=\"javascript:location.href='card.jsp?mode=show';\" value=\"annulla\" class=\"button\"></td>";
		} else {
			HTMLtext+="<td><input type=\"button\" name=\"button\" value=\"conferma\" onclick=\"javascript:alert('Non hai i permessi necessari');\" value=\"conferma\" class=\"button\">&nbsp;<input type=\"button\" name=\"button\" value=\"annulla\" onclick=\"javascript:location.href='card.jsp?mode=show';\" value=\"annulla\" class=\"button\"></td>";
		}
		HTMLtext+="</tr>\n";
		HTMLtext+="</table>\n";
		return(HTMLtext);
	}
	
	/**
	 * Notes page: BaseDisplay's summary of the card followed by the notes textarea. A null notes
	 * field shows a "no notes" message, the "Asset" class (or a null className) gets read-only
	 * notes whose confirm alerts, and other classes allow editing for level-2 users unless
	 * disableEditing is set.
	 */
	public String toNote(){
		String HTMLtext=header.toForm();
		BaseDisplay base=new BaseDisplay(assetVector,lookupVector,deleted);
		HTMLtext+=base.toForm();
		if(notes==null){
			HTMLtext+="<table class=\"card\">\n";
			HTMLtext+="	<tr><td>Non ci sono annotazioni per questa classe</td></tr>\n";
			HTMLtext+="</table>\n";
		} else if(className==null || className.equals("Asset")){
			HTMLtext+="<table class=\"card\">\n";
			HTMLtext+="	<tr><td>note</td><td><textarea name=\"notes\" cols=\"25\" rows=\"10\" disabled>"+escapeHtml(notes)+"</textarea></td></tr>\n";
			if(!disableEditing){
				HTMLtext+="	<tr><td>&nbsp;</td><td><input type=\"button\" name=\"button\" value=\"conferma\" onclick=\"javascript:alert('Classe non modificabile');\" value=\"conferma\" class=\"button\">&nbsp;<input type=\"button\" name=\"button\" value=\"annulla\" onclick=\"javascript:location.href='card.jsp?mode=show';\" value=\"annulla\" class=\"button\"></td></tr>\n";
			}
			HTMLtext+="</table>\n";
		} else {
			// Level 2 on className and disableEditing false give an editable textarea whose
			// confirm posts method modify.
			if(user!=null && user.isAllowed(className,2)){
				HTMLtext+="<table class=\"card\">\n";
				if(disableEditing){
					HTMLtext+="	<tr><td>note</td><td><textarea name=\"notes\" cols=\"25\" rows=\"10\" disabled>"+escapeHtml(notes)+"</textarea></td></tr>\n";
				} else {
					HTMLtext+="	<tr><td>note</td><td><textarea name=\"notes\" cols=\"25\" rows=\"10\">"+escapeHtml(notes)+"</textarea></td></tr>\n";
					HTMLtext+="	<tr><td>&nbsp;</td><td><input type=\"button\" name=\"button\" value=\"conferma\" onclick=\"method.value='modify';submit()\" value=\"conferma\" class=\"button\">&nbsp;<input type=\"button\" name=\"button\" value=\"annulla\" onclick=\"javascript:location.href='card.jsp?mode=show';\" value=\"annulla\" class=\"button\"></td></tr>\n";
					HTMLtext+="</table>\n";
				}
			} else {
				HTMLtext+="<table class=\"card\">\n";
				HTMLtext+="	<tr><td>note</td><td><textarea name=\"notes\" cols=\"25\" rows=\"10\" disabled>"+escapeHtml(notes)+"</textarea></td></tr>\n";
				// Users without level 2 see the notes disabled, and the confirm only alerts; both
				// buttons are omitted when editing is disabled.
				if(!disableEditing){
					HTMLtext+="	<tr><td>&nbsp;</td><td><input type=\"button\" name=\"button\" value=\"conferma\" onclick=\"javascript:alert('Non hai i permessi necessari');\" value=\"conferma\" class=\"button\">&nbsp;<input type=\"button\" name=\"button\" value=\"annulla\" onclick=\"javascript:location.href='card.jsp?mode=show';\" value=\"annulla\" class=\"button\"></td></tr>\n";
				}
				HTMLtext+="</table>\n";
			}
		}
		return(HTMLtext);
	}
	
	/**
	 * Card snapshot for the history popup: same layout as toCardForm but with no header and the
	 * tdr50 label class.
	 */
	public String toHistoryPopup(){
		String HTMLtext="";
		if(deleted){
			HTMLtext+="<table class=\"cardDeleted\">\n";
		} else {
			HTMLtext+="<table class=\"card\">\n";
		}
		HTMLtext+="	<tr><td class=\"tdr50\">classe</td><td>"+classDescription+"</td></tr>\n";
		if(category==null) category="&nbsp;";
		HTMLtext+="	<tr><td class=\"tdr50\">categoria</td><td>"+category+"</td></tr>\n";
		HTMLtext+="	<tr><td colspan=\"2\"><hr style=\"color: #0066CC;\" width=\"99%\"></td></tr>\n";
		Enumeration e=assetVector.elements();
		AssetBean obj=new AssetBean();
		while(e.hasMoreElements()){
			obj=(AssetBean)e.nextElement();
			if(!obj.getName().equals("Id") && !obj.getName().equals("IdCategory") && !obj.getName().equals("Notes") && !obj.getName().equals("Status")){
				if (obj.getType().equals("lookup")){
					HTMLtext+="	<tr><td class=\"tdr50\">"+obj.getDescription()+"</td>";
					HTMLtext+="<td>";
					Enumeration en=lookupVector.elements();
					LookupBean lb=null;
					String id;
					while (en!=null && en.hasMoreElements()){
						lb=(LookupBean)en.nextElement();
						// Unlike toCardForm, a null lookup value continues through the loop and
						// leaves the cell empty instead of writing &nbsp;.
						if (obj.getValue()==null){
							HTMLtext+="";
							continue;
						}
						id=""+lb.getId();
						if (id.equals(obj.getValue())){
							HTMLtext+=escapeHtml(lb.getDescription());
							break;
						}
					}
					HTMLtext+="</td>";
					HTMLtext+="</tr>\n";
				} else if (obj.getValue()!=null && obj.getType().equals("bool")){
					if (obj.getValue().equals("t") || obj.getValue().equals("true")){
						HTMLtext+="	<tr><td class=\"tdr50\">"+obj.getDescription()+"</td><td>S</td></tr>\n";		
					} else {
						HTMLtext+="	<tr><td class=\"tdr50\">"+obj.getDescription()+"</td><td>N</td></tr>\n";		
					}		
				} else if(obj.getValue()!=null && !obj.getValue().equals("")){
					HTMLtext+="	<tr><td class=\"tdr50\">"+obj.getDescription()+"</td><td>"+escapeHtml(obj.getValue())+"</td></tr>\n";
				} else {
					HTMLtext+="	<tr><td class=\"tdr50\">"+obj.getDescription()+"</td><td>&nbsp;</td></tr>\n";
				}
			}
		}
		HTMLtext+="</table>\n";
		return(HTMLtext);
	}
				
	/**
	 * History list under the card summary: one row per HistoryBean with start and end dates, user,
	 * and either an attribute-change link or the related object's code, description and relation
	 * name.
	 */
	public String toHistoryTable(){
		HistoryBean obj=null;
		String HTMLtext=header.toForm();
		BaseDisplay base=new BaseDisplay(assetVector,lookupVector,deleted);
		HTMLtext+=base.toForm();
		HTMLtext+="<table class=\"show\" cellpadding=\"0\" cellspacing=\"0\">\n";
		HTMLtext+="	<th>data inizio</th><th>data fine</th><th>utente</th><th>attributi</th><th>Codice</th><th>Descrizione</th><th>relazioni</th>\n";
		String relname="";
		String bDate="";
		String eDate="";
		String rCode="";
		String rDescription="";
		if(historyVector!=null){
			Enumeration e=historyVector.elements();
			while(e.hasMoreElements()){
				obj=(HistoryBean)e.nextElement();
				if(obj.getRelationName()==null){
					relname="";
				} else {
					
					relname=obj.getRelationName();
				}
				// Only the first ten characters of each date are shown, e.g. "2010-03-15 08:30:00"
				// becomes "2010-03-15"; a non-null date must therefore be at least ten characters
				// long.
				if(obj.getBeginDate()!=null){
					bDate=(obj.getBeginDate()).substring(0,10);
				} else {
					bDate="&nbsp;";
				}
				if(obj.getEndDate()!=null){
					eDate=(obj.getEndDate()).substring(0,10);
				} else {
					eDate="";
				}
				HTMLtext+="	<tr>\n";
				HTMLtext+="		<td>"+bDate+"</td>";
				HTMLtext+="		<td>"+eDate+"</td>";
				HTMLtext+="		<td>"+obj.getUser()+"</td>";
				// Attribute rows open historypopup.jsp for the version ending at getEndDate, which
				// must be non-null here; only spaces in it are encoded, as %20.
				if(obj.isAttribute() ){
					HTMLtext+="		<td><a href=\"javascript:void(0);\" onclick=\"window.open('historypopup.jsp?class="+className+"&classid="+obj.getClassId()+"&objid="+obj.getCurrentId()+"&enddate="+obj.getEndDate().replace(" ","%20")+"',null,'height=400,width=450,status=no,toolbar=no,menubar=no,scrollbars=yes,location=no,resizable');\"><img class=\"icon\" src=\"images/ico_paste.gif\" alt=\"visualizza\" title=\"visualizza\"></a></td>";
					HTMLtext+="		<td>&nbsp;</td><td>&nbsp;</td><td>&nbsp;</td>";
				} else {
					// Null code or description becomes &nbsp; so the table cell keeps its height.
					if(obj.getRelatedObjectCode()!=null){
						rCode=escapeHtml(obj.getRelatedObjectCode());
					} else {
						rCode="&nbsp;";
					}
					if(obj.getRelatedObjectDescription()!=null){
						rDescription=escapeHtml(obj.getRelatedObjectDescription());
					} else {
						rDescription="&nbsp;";
					}
					HTMLtext+="		<td>&nbsp;</td>";
					HTMLtext+="		<td>"+rCode+"</td>";
					HTMLtext+="		<td>"+rDescription+"</td>";
					// Relation rows open the popup with the related class and object id instead of
					// the end date.
					HTMLtext+="		<td>"+relname+" <a href=\"javascript:void(0);\" onclick=\"window.open('historypopup.jsp?classid="+obj.getClassId()+"&objid="+obj.getObjId()+"',null,'height=400,width=450,status=no,toolbar=no,menubar=no,scrollbars=yes,location=no,resizable');\"><img class=\"icon\" src=\"images/ico_paste.gif\" alt=\"visualizza\" title=\"visualizza\"></a></td>";
				}
				HTMLtext+="	</tr>\n ";	
			}
		} else {
			HTMLtext+="	<tr>\n";
			HTMLtext+="	<td>&nbsp;</td><td>&nbsp;</td><td>&nbsp;</td><td>&nbsp;</td>\n";
			HTMLtext+="	</tr>\n";
		}
		HTMLtext+="</table>\n";
		return(HTMLtext);
	}
	
	/**
	 * Paged relation list for the object class1id/obj1id under its BaseDisplay summary, with edit,
	 * delete and go-to links per row. Every remaining element of relationVector is rendered; the
	 * method does no slicing by subpage.
	 */
	public String toRelationTable(){
		RelationBean obj=null;
		String HTMLtext=header.toForm();
		BaseDisplay base=new BaseDisplay(assetVector,lookupVector,deleted);
		HTMLtext+=base.toForm();
		boolean direct=true;
		String dom="";
		String nam="";
		String ass="";
		String des="";
		String cdes="";

		if(relationVector!=null){
			// walk backwards so removals do not skip the following element
			for(int remi=relationVector.size()-1;remi>=0;remi--){
				obj=( RelationBean)relationVector.elementAt(remi);
				// getClassName must be non-null for every entry; matching rows are removed from
				// the caller's Vector and logged.
				if(obj.getClassName().equals("Asset")){
					relationVector.remove(remi);
					System.out.println("Data incorrect removing "+obj.getClassName());
					
				}
			}
	    }
		if(relationVector!=null){
			// Integer division then rounding up for any remainder: totalPages 65 and
			// resultsForPage 30 give 2, plus 1 for the remaining 5, so 3 pages.
			int tot=totalPages/resultsForPage;
			System.out.println(totalPages+"/"+resultsForPage+"tot="+tot);
			if(totalPages%resultsForPage!=0){
				tot++;
			}
			if(tot>0 && subpage==0){
				subpage=1;
			}
			int first=1;
			int prev;
			// prev and next are taken from subpage before the clamps that follow, so subpage 5
			// with 3 pages gives prev 4, next 3 and a displayed page of 3.
			if(subpage>1){
				prev=subpage-1;
			} else {
				prev=1;
			}
			int next;
			if(subpage<tot){
				next=subpage+1;
			} else {
				next=tot;
			}
			int last=tot;
			// With no pages the indicator shows 0, with a single page always 1, and a larger
			// subpage is reduced to the last page.
			if(tot==0){
				subpage=0;
			}
			if(tot==1){
				subpage=1;
			}
			if(subpage>tot){
				subpage=tot;
			}
			// The page box calls the page's goTo script with the first and last page numbers as
			// bounds; the arrow links reload relation.jsp with the target subpage.
			HTMLtext+="<table><tr><td colspan=\"5\">Sei a pagina <input type=\"text\" size=\"3\" name=\"pagina\" maxlength=\"3\" value=\""+subpage+"\" onkeypress=\"goTo(event,"+first+","+last+")\"> di "+tot;
			HTMLtext+="<a href=\"relation.jsp?subpage="+first+"\"><img src=\"images/ico_first.gif\" alt=\"primo\" title=primo></a><a href=\"relation.jsp?subpage="+prev+"\"><img src=\"images/ico_prev.gif\" alt=\"precedente\" title=precedente></a><a href=\"relation.jsp?subpage="+next+"\"><img src=\"images/ico_next.gif\" alt=\"successivo\" title=successivo></a><a href=\"relation.jsp?subpage="+last+"\"><img src=\"images/ico_last.gif\" alt=\"ultimo\" title=ultimo></a>";
			HTMLtext+="</td></tr></table>";		
	
			HTMLtext+="<table class=\"show\" cellpadding=\"0\" cellspacing=\"0\">\n";
			HTMLtext+="	<th>dominio</th><th>classe</th><th>SN oggetto</th><th>descrizione</th><th>&nbsp;</th>\n";
			
			Enumeration enr=relationVector.elements();
			int page=0;
			if(subpage!=0){
				page=(subpage-1)*resultsForPage;
			}
			while(enr.hasMoreElements()){
				page++;
				obj=(RelationBean)enr.nextElement();
				direct=obj.isDirect();
				dom=obj.getDomainDescription();
				if(dom==null ||dom.equals("")) dom="&nbsp;";
				nam=obj.getClassName();
				if(nam==null ||nam.equals("")) nam="&nbsp;";
				
				cdes=obj.getClassDescription();
				if(cdes==null ||cdes.equals("")) cdes="&nbsp;";
				
				// escapeHtml returns null for a null input, which the following check then turns
				// into &nbsp; like an empty value.
				ass=escapeHtml(obj.getCode());
				if(ass==null ||ass.equals("")) ass="&nbsp;";
				des=escapeHtml(obj.getDescription());
				if(des==null ||des.equals("")) des="&nbsp;";

				HTMLtext+="	<tr>";
				HTMLtext+="<td>"+dom+"</td><td>"+cdes+"</td><td align=\"center\">"+ass+"</td>";
				// hideLinks turns the description into plain text instead of a link to
				// popupinfocard.jsp.
				if(!hideLinks){
					HTMLtext+="<td><a href=\"javascript:void(0);\" onclick=\"window.open('popupinfocard.jsp?class="+nam+"&classid="+obj.getClassId()+"&objid="+obj.getObjId()+"','popupinfo','height=600,width=600,status=no,toolbar=no,menubar=no,scrollbars=yes,location=no,resizable');\">"+des+"</a></td>";
				} else {
					HTMLtext+="<td>"+des+"</td>";
				}
				HTMLtext+="<td class=\"fixed\">";
				if(!disableEditing){
					// Edit and delete need level 3 on className; delete asks for confirmation and
					// then fills relationForm's hidden target fields and submits it with method
					// delete.
					if (user!=null && user.isAllowed(className,3)){
						HTMLtext+="<a href=\"javascript:void(0);\" onclick=\"window.open('modifyrelation.jsp?class="+obj.getClassName()+"&class1id="+class1id+"&obj1id="+obj1id+"&class2id="+obj.getClassId()+"&obj2id="+obj.getObjId()+"&domain="+obj.getDomainRealName()+"&domainid="+obj.getDomainId()+"&direct="+direct+"',null,'height=400,width=450,status=no,toolbar=no,scrollbars=yes,menubar=no,location=no,resizable');\"><img class=\"icon\" src=\"images/ico_edit.gif\" alt=\"modifica\" title=\"modifica\"></a>";
						HTMLtext+=" <a href=\"javascript:javascript:if (confirm('Vuoi veramente cancellare questa relazione?')){relationForm.targetClassId.value='"+obj.getClassId()+"';relationForm.targetObjId.value='"+obj.getObjId()+"';relationForm.direct.value='"+obj.isDirect()+"';relationForm.targetDomain.value='"+obj.getDomainRealName()+"';relationForm.targetDomainId.value='"+obj.getDomainId()+"';relationForm.method.value='delete';relationForm.submit();}\"><img class=\"icon\" src=\"images/ico_del.gif\" alt=\"cancella\" title=\"cancella\"></a> ";
					} else {
						HTMLtext+="<a href=\"javascript:alert('Non hai i permessi necessari');\"><img class=\"icon\" src=\"images/ico_edit.gif\" alt=\"modifica\" title=\"modifica\"></a>";
						HTMLtext+=" <a href=\"javascript:alert('Non hai i permessi necessari');\"><img class=\"icon\" src=\"images/ico_del.gif\" alt=\"cancella\" title=\"cancella\"></a> ";
					}
					// The go-to-card link posts relationForm with method gotopage and is shown
					// regardless of permissions whenever editing is enabled.
					HTMLtext+=" <a href=\"javascript:relationForm.targetClass.value=\'"+obj.getClassName()+"\';relationForm.targetObjId.value=\'"+obj.getObjId()+"\';relationForm.method.value=\'gotopage\';relationForm.submit()\"><img class=\"icon\" src=\"images/ico_link.gif\" alt=\"vai alla scheda\" title=\"vai alla scheda\"></a> ";
				} else {
					// With editing disabled the action cell holds only a blank icon.
					HTMLtext+="<img class=\"icon\" src=\"images/ico_blank.gif\">";
				}
				HTMLtext+="</td>";
				HTMLtext+="</tr>\n";
				
			}
			HTMLtext+="</table>\n";
		} else {
			
			HTMLtext+="<table class=\"show\" cellpadding=\"0\" cellspacing=\"0\">\n";
			HTMLtext+="	<th>dominio</th><th>classe</th><th>SN oggetto</th><th>descrizione</th><th>&nbsp;</th>\n";
			HTMLtext+="	<tr>\n";
			HTMLtext+="	<td>&nbsp;</td><td>&nbsp;</td><td>&nbsp;</td><td>&nbsp;</td><td>&nbsp;</td>\n";
			HTMLtext+="	</tr>\n";
			HTMLtext+="</table>\n";
		}
		return(HTMLtext);
	}
	
	/**
	 * Search form with the class chooser (posting method search on change), an operator/value row
	 * per attribute and a row per SearchRelationBean whose value is picked in searchpopup.jsp;
	 * cerca posts method filter.
	 */
	public String toSearchFilter(){
		String HTMLtext=header.toForm();
		HTMLtext+="<table class=\"card\">\n";
		HTMLtext+="	<tr><td class=\"tdr30\">classe</td>";
		HTMLtext+="<td><select name=\"f_className\"><option>uguale</option></select></td>";
		HTMLtext+="<td><select name=\"search\" onchange=\"method.value='search';submit()\">";
		Iterator it1=classCollection.iterator();
		ClassBean cb=null;
		while(it1.hasNext()){
			cb=(ClassBean)it1.next();
			if (cb.getName().equals(className)){
				HTMLtext+="<option selected>"+cb.getName()+"</option>";
			} else {
				HTMLtext+="<option>"+cb.getName()+"</option>";
			}
		}
		HTMLtext+="</select>";
		HTMLtext+="</td></tr>\n";
		HTMLtext+="	<tr><td colspan=\"3\"><hr style=\"color: #0066CC;\" width=\"99%\"></td></tr>\n";
		HTMLtext+="	<tr>";
		HTMLtext+="<td class=\"tdr30\">&nbsp;</td>";
		HTMLtext+="<td>&nbsp;</td>";
		HTMLtext+="<td><input type=\"button\" name=\"button\" value=\"cerca\" onclick=\"method.value='filter';submit()\" value=\"conferma\" class=\"button\">&nbsp;<input type=\"button\" name=\"button\" value=\"annulla\" onclick=\"javascript:location.href='management.jsp';\" value=\"annulla\" class=\"button\"></td>";
		HTMLtext+="</tr>\n";
		
		AssetBean toer=null;
		// When showAll is false, attributes whose getBaseDSP is not "true" are removed from the
		// shared assetVector, walking backwards so each removal leaves the unvisited indexes
		// unchanged.
		if(!showAll && assetVector!=null && assetVector.size()>0){
			for(int i=assetVector.size()-1;i>=0;i--){
				toer=(AssetBean)assetVector.elementAt(i);
				if(!toer.getBaseDSP().equals("true")){
					assetVector.remove(i);
				}
			}
		}
		
		Enumeration e=assetVector.elements();
		AssetBean obj=new AssetBean();
		while(e.hasMoreElements()){
			obj=(AssetBean)e.nextElement();
			if(!obj.getName().equals("Id") && !obj.getName().equals("IdCategory") && !obj.getName().equals("Notes") && !obj.getName().equals("Status") ){
				if (obj.getType().equals("lookup")){
					HTMLtext+="	<tr><td class=\"tdr30\">"+obj.getDescription()+"</td>";
					HTMLtext+="<td><select name=\"f_"+obj.getName()+"\"><option>uguale</option></select></td>";
					HTMLtext+="<td><select name=\""+obj.getName()+"\">";
					HTMLtext+="<option></option>";
					Enumeration en=lookupVector.elements();
					LookupBean lb=null;
					while (en!=null && en.hasMoreElements()){
						lb=(LookupBean)en.nextElement();
						// Unlike the card forms, lookup options here are not deduplicated by id.
						if (lb.getType().equals(obj.getLookup())){
							HTMLtext+="<option value=\""+lb.getId()+"\">"+lb.getDescription()+"</option>";
						}
					}
					HTMLtext+="</select></td>";
					HTMLtext+="</tr>\n";
				} else if (obj.getType().equals("varchar")){		
					HTMLtext+="	<tr><td class=\"tdr30\">"+obj.getDescription()+"</td>";
					HTMLtext+="<td><select name=\"f_"+obj.getName()+"\"><option>uguale</option><option>contiene</option><option>inizia con</option></select></td>";
					// Typing in a text filter calls the page's doSearch script with the key event.
					HTMLtext+="<td><input type=\"text\" name=\""+obj.getName()+"\" onkeypress=\"doSearch(event)\"></td></tr>\n";
				} else if (obj.getType().equals("text")){		
					HTMLtext+="	<tr><td class=\"tdr30\">"+obj.getDescription()+"</td>";
					HTMLtext+="<td><select name=\"f_"+obj.getName()+"\"><option>uguale</option><option>contiene</option><option>inizia con</option></select></td>";
					HTMLtext+="<td><textarea name=\""+obj.getName()+"\" cols=\"25\" rows=\"2\" onkeypress=\"doSearch(event)\"></textarea></td></tr>\n";
				} else if (obj.getType().equals("date")){
					HTMLtext+="	<tr><td class=\"tdr30\">"+obj.getDescription()+"</td>";
					HTMLtext+="<td><select name=\"f_"+obj.getName()+"\"><option value=\"=\">uguale</option><option value=\">\">maggiore</option><option value=\"<\">minore</option></select></td>";
					HTMLtext+="<td><input type=\"text\" name=\""+obj.getName()+"\" readonly>";
					HTMLtext+="<a href=\"javascript:showCalendarControl(document."+formName+"."+obj.getName()+");\"><img src=\"images/cal.gif\" alt=\"calendario\" title=\"calendario\"></a></td></tr>\n";
				} else if (obj.getType().equals("timestamp")){
					HTMLtext+="	<tr><td class=\"tdr30\">"+obj.getDescription()+"</td>";
					HTMLtext+="<td><select name=\"f_"+obj.getName()+"\"><option value=\"=\">uguale</option><option value=\">\">maggiore</option><option value=\"<\">minore</option></select></td>";
					HTMLtext+="<td><input type=\"text\" name=\""+obj.getName()+"\" readonly>";
					HTMLtext+="<a href=\"javascript:showCalendarControlT(document."+formName+"."+obj.getName()+");\"><img src=\"images/cal.gif\" alt=\"calendario\" title=\"calendario\"></a></td></tr>\n";
				} else if (obj.getType().equals("bool")){
					HTMLtext+="	<tr><td class=\"tdr30\">"+obj.getDescription()+"</td>";
					HTMLtext+="<td><select name=\"f_"+obj.getName()+"\"><option>uguale</option></select></td>";
					HTMLtext+="<td><select name=\""+obj.getName()+"\"><option> </option><option value=\"true\">S</option><option value=\"false\">N</option></select></td></tr>\n";				
				} else {
					HTMLtext+="	<tr><td class=\"tdr30\">"+obj.getDescription()+"</td>";
					HTMLtext+="<td><select name=\"f_"+obj.getName()+"\"><option value=\"=\">uguale</option><option value=\">\">maggiore</option><option value=\"<\">minore</option></select></td>";
					HTMLtext+="<td><input type=\"text\" name=\""+obj.getName()+"\"></td></tr>\n";	
				}
			}
		}
		HTMLtext+="	<tr><td colspan=\"3\"><hr style=\"color: #0066CC;\" width=\"99%\"></td></tr>\n";
		// searchRelationVector must be non-null; each entry's readonly textarea is filled by the
		// popup named by getNameToSearch and cleared by the second icon through
		// document.searchForm.
		Enumeration en=searchRelationVector.elements();
		SearchRelationBean sr=null;
		while(en.hasMoreElements()){
			sr=(SearchRelationBean)en.nextElement();
			HTMLtext+="	<tr><td align=\"right\">"+sr.getDomain()+"</td><td colspan=\"2\"><textarea name=\""+sr.getInputName()+"\" cols=\"30\" rows=\"1\" wrap=\"physical\" readonly></textarea>";
			HTMLtext+="<a href=\"javascript:void(0);\" onclick=\"window.open('searchpopup.jsp?searchname="+sr.getNameToSearch()+"&inputname="+sr.getInputName()+"',null,'height=400,width=600,status=no,toolbar=no,scrollbars=yes,menubar=no,location=no,resizable');\"><img class=\"icon\" src=\"images/ico_cut.gif\" alt=\"filtro\" title=\"filtro\"></a>";
			HTMLtext+="<a href=\"javascript:void(0);\" onclick=\"javascript:document.searchForm."+sr.getInputName()+".value='';\"><img class=\"icon\" src=\"images/ico_cut_x.gif\" alt=\"rimuovi filtro\" title=\"rimuovi filtro\"></a></td></tr>\n";
		}
		HTMLtext+="	<tr>";
		HTMLtext+="<td class=\"tdr30\">&nbsp;</td>";
		HTMLtext+="<td>&nbsp;</td>";
		HTMLtext+="<td><input type=\"button\" name=\"button\" value=\"cerca\" onclick=\"method.value='filter';submit()\" value=\"conferma\" class=\"button\">&nbsp;<input type=\"button\" name=\"button\" value=\"annulla\" onclick=\"javascript:location.href='management.jsp';\" value=\"annulla\" class=\"button\"></td>";
		HTMLtext+="</tr>\n";
		HTMLtext+="</table>\n";
		return(HTMLtext);
	}
	
	/**
	 * Attribute filter form shown inside the search popup, followed by a script that lists the
	 * attribute descriptions in elenco and binds target to the opener's searchForm field named
	 * inputName; cerca calls the page's fetchAll script.
	 */
	public String toSearchPopup(){
		String HTMLtext="";
		HTMLtext+="<table class=\"card\">\n";
		HTMLtext+="	<tr><td class=\"tdr30\">classe</td><td colspan=\"2\">"+classDescription+"</td></tr>\n";
		HTMLtext+="	<tr><td colspan=\"3\"><hr style=\"color: #0066CC;\" width=\"99%\"></td></tr>\n";
		HTMLtext+="	<tr>";
		HTMLtext+="<td class=\"tdr30\">&nbsp;</td>";
		HTMLtext+="<td colspan=\"2\"><input type=\"button\" name=\"button\" value=\"cerca\" onclick=\"fetchAll()\" value=\"conferma\" class=\"button\">&nbsp;<input type=\"button\" name=\"button\" value=\"annulla\" onclick=\"window.close();\" value=\"annulla\" class=\"button\"></td>";
		HTMLtext+="</tr>\n";
		Enumeration e=attributeVector.elements();
		AttributeBean obj=null;
		while(e.hasMoreElements()){
			obj=(AttributeBean)e.nextElement();
			if(!obj.getName().equals("Id") && !obj.getName().equals("IdCategory") && !obj.getName().equals("Notes") && !obj.getName().equals("Status")){
				if (obj.getType().equals("lookup")){
					HTMLtext+="	<tr><td class=\"tdr30\">"+obj.getDescription()+"</td>";
					HTMLtext+="<td><select name=\"f_"+obj.getName()+"\"><option>uguale</option></select></td>";
					HTMLtext+="<td><select name=\""+obj.getName()+"\">";
					HTMLtext+="<option></option>";
					Enumeration en=lookupVector.elements();
					LookupBean lb=null;
					while (en!=null && en.hasMoreElements()){
						lb=(LookupBean)en.nextElement();
						if (lb.getType().equals(obj.getLookup())){
							HTMLtext+="<option value=\""+lb.getId()+"\">"+lb.getDescription()+"</option>";
						}
					}
					HTMLtext+="</select></td>";
					HTMLtext+="</tr>\n";
				} else if (obj.getType().equals("varchar")){		
					HTMLtext+="	<tr><td class=\"tdr30\">"+obj.getDescription()+"</td>";
					HTMLtext+="<td><select name=\"f_"+obj.getName()+"\"><option>uguale</option><option>contiene</option><option>inizia con</option></select></td>";
					HTMLtext+="<td><input type=\"text\" name=\""+obj.getName()+"\"></td></tr>\n";
				} else if (obj.getType().equals("text")){		
					HTMLtext+="	<tr><td class=\"tdr30\">"+obj.getDescription()+"</td>";
					HTMLtext+="<td><select name=\"f_"+obj.getName()+"\"><option>uguale</option><option>contiene</option><option>inizia con</option></select></td>";
					HTMLtext+="<td><textarea name=\""+obj.getName()+"\" cols=\"25\" rows=\"2\"></textarea></td></tr>\n";
				} else if (obj.getType().equals("date")){
					HTMLtext+="	<tr><td class=\"tdr30\">"+obj.getDescription()+"</td>";
					HTMLtext+="<td><select name=\"f_"+obj.getName()+"\"><option value=\"=\">uguale</option><option value=\">\">maggiore</option><option value=\"<\">minore</option></select></td>";
					HTMLtext+="<td><input type=\"text\" name=\""+obj.getName()+"\" readonly>";
					HTMLtext+="<a href=\"javascript:showCalendarControl(document."+formName+"."+obj.getName()+");\"><img src=\"images/cal.gif\" alt=\"calendario\" title=\"calendario\"></a></td></tr>\n";
				} else if (obj.getType().equals("timestamp")){
					HTMLtext+="	<tr><td class=\"tdr30\">"+obj.getDescription()+"</td>";
					HTMLtext+="<td><select name=\"f_"+obj.getName()+"\"><option value=\"=\">uguale</option><option value=\">\">maggiore</option><option value=\"<\">minore</option></select></td>";
					HTMLtext+="<td><input type=\"text\" name=\""+obj.getName()+"\" readonly>";
					HTMLtext+="<a href=\"javascript:showCalendarControlT(document."+formName+"."+obj.getName()+");\"><img src=\"images/cal.gif\" alt=\"calendario\" title=\"calendario\"></a></td></tr>\n";
				} else if (obj.getType().equals("bool")){
					HTMLtext+="	<tr><td class=\"tdr30\">"+obj.getDescription()+"</td>";
					HTMLtext+="<td><select name=\"f_"+obj.getName()+"\"><option>uguale</option></select></td>";
					HTMLtext+="<td><select name=\""+obj.getName()+"\"><option> </option><option value=\"true\">S</option><option value=\"false\">N</option></select></td></tr>\n";				
				} else {
					HTMLtext+="	<tr><td class=\"tdr30\">"+obj.getDescription()+"</td>";
					HTMLtext+="<td><select name=\"f_"+obj.getName()+"\"><option value=\"=\">uguale</option><option value=\">\">maggiore</option><option value=\"<\">minore</option></select></td>";
					HTMLtext+="<td><input type=\"text\" name=\""+obj.getName()+"\"></td></tr>\n";	
				}
			}
		}
		HTMLtext+="	<tr>";
		HTMLtext+="<td class=\"tdr30\">&nbsp;</td>";
		HTMLtext+="<td colspan=\"2\"><input type=\"button\" name=\"button\" value=\"cerca\" onclick=\"fetchAll()\" value=\"conferma\" class=\"button\">&nbsp;<input type=\"button\" name=\"button\" value=\"annulla\" onclick=\"window.close();\" value=\"annulla\" class=\"button\"></td>";
		HTMLtext+="</tr>\n";
		HTMLtext+="</table>\n";
		HTMLtext+="<script language=\"javascript\">";
		// The array is sized with every attribute but filled only for non-system ones at
		// consecutive indexes, e.g. six attributes including Id and Notes fill elenco[0] to
		// elenco[3] and leave two undefined entries.
		HTMLtext+="var elenco = new Array("+attributeVector.size()+");";
		Enumeration en=attributeVector.elements();
		int i=0;
		while(en.hasMoreElements()){
			obj=(AttributeBean)en.nextElement();
			if(!obj.getName().equals("Id") && !obj.getName().equals("IdCategory") && !obj.getName().equals("Notes") && !obj.getName().equals("Status")){
					// Descriptions are written inside double quotes in the script, so a
					// description that contains a double quote ends the string literal early.
					HTMLtext+="elenco["+i+"]=\""+obj.getDescription()+"\";";
				i++;
			}
		}
		HTMLtext+="var target=opener.document.searchForm."+inputName+"; ";
		HTMLtext+="</script>";
		return(HTMLtext);
	}
	
	/**
	 * Paged result table: one row per reportVector entry with a class cell carrying a tooltip, the
	 * attributes marked for base display and links to the card and to relation.jsp. The column
	 * headers come from thVector and must select the same attributes as each row.
	 */
	public String toSearchTable(){
		
		GenerateTips gentips=new GenerateTips(tipsVector);
		Hashtable tips=gentips.getTips();
		
		// Built fresh on every call; when several lookups share an id the first description wins.
		lookupHash=new Hashtable();
		LookupBean lb=null;
		if(lookupVector!=null){
			Enumeration enume=lookupVector.elements();
			while (enume.hasMoreElements()) {
				lb = (LookupBean) enume.nextElement();
				if (!lookupHash.containsKey(""+lb.getId())) lookupHash.put(""+lb.getId(),lb.getDescription());
			}
		}
		
		String value="";
		int objid=0;
		
		String HTMLtext=header.toForm();
		
		// This local Vector shadows the assetVector field and holds one result row at a time.
		Vector assetVector=null;
		AssetBean as=null;
		
		if(reportVector==null){
			System.out.println("reportVector==null");
		}
		if(reportVector!=null){
			// Same page count as in toRelationTable, but here subpage is only reset to 0 when
			// there are no pages, never clamped.
			int tot=totalPages/resultsForPage;
			System.out.println(totalPages+"/"+resultsForPage+"tot="+tot);
			if(totalPages%resultsForPage!=0){
				tot++;
			}
			int first=1;
			int prev;
			if(subpage>1){
				prev=subpage-1;
			} else {
				prev=1;
			}
			int next;
			if(subpage<tot){
				next=subpage+1;
			} else {
				next=tot;
			}
			int last=tot;
			if(tot==0){
				subpage=0;
			}
			HTMLtext+="<table><tr><td colspan=\"5\">Sei a pagina <input type=\"text\" size=\"3\" name=\"pagina\" maxlength=\"3\" value=\""+subpage+"\" onkeypress=\"goTo(event,"+first+","+last+")\"> di "+tot;
			HTMLtext+="<a href=\"search.jsp?mode=show&subpage="+first+"\"><img src=\"images/ico_first.gif\" alt=\"primo\" title=primo></a><a href=\"search.jsp?mode=show&subpage="+prev+"\"><img src=\"images/ico_prev.gif\" alt=\"precedente\" title=precedente></a><a href=\"search.jsp?mode=show&subpage="+next+"\"><img src=\"images/ico_next.gif\" alt=\"successivo\" title=successivo></a><a href=\"search.jsp?mode=show&subpage="+last+"\"><img src=\"images/ico_last.gif\" alt=\"ultimo\" title=ultimo></a>";
			HTMLtext+="</td></tr></table>";
		
			HTMLtext+="<table class=\"show\" cellpadding=\"0\" cellspacing=\"0\">\n";
			Enumeration en=thVector.elements();
			AttributeBean ab=null;
			HTMLtext+="<th>Classe</th>";
			while(en.hasMoreElements()){
				ab=(AttributeBean)en.nextElement();
				// Columns are Classe, then each thVector attribute other than Id and IdClass with
				// getBaseDSP "true", then an unlabeled action column.
				if(!ab.getName().equals("Id") && !ab.getName().equals("IdClass") && ab.getBaseDSP().equals("true")){
					HTMLtext+="<th>"+ab.getDescription()+"</th>";
				}
			}
			HTMLtext+="<th>&nbsp;</th>\n";
			value="";
			String tip="";
			Enumeration enr=reportVector.elements();
			int page=0;
			// page starts at the absolute offset of this page's first row and is incremented
			// before each row, so rows are numbered from (subpage-1)*resultsForPage+1.
			if(subpage!=0){
				page=(subpage-1)*resultsForPage;
			}
			while(enr.hasMoreElements()){
				page++;
				assetVector=(Vector)enr.nextElement();
				Enumeration eni=assetVector.elements();
				// The first bean of each row carries the object id; its value must parse as an
				// int, and with its class id it forms the tips key, e.g. class 12 and object 340
				// give "12-340".
				as=(AssetBean)assetVector.elementAt(0);
				objid=0;
				if(as!=null){
					
					tip=(String)tips.get(""+as.getClassBean().getId()+"-"+as.getValue());
					objid=(Integer.parseInt(as.getValue()));
					if(tip==null){ tip="";}
				}
				
				// Example: subpage 2 at 30 per page numbers the rows 31 to 60, so pageToHighlight
				// 35 paints the fifth row red.
				if(pageToHighlight!=page){
					HTMLtext+="<tr>";		
				} else {
					HTMLtext+="<tr style=\"color: red;\">";
				}
				// The tip is placed between single quotes in a JavaScript call, so a tip
				// containing a quote ends the argument early.
				HTMLtext+="<td class=\"arrow\" onmouseover=\"tooltip(this,'"+tip+"');\" onmouseout=\"exit();\">"+as.getClassBean().getDescription()+"</td>";
				while(eni.hasMoreElements()){
					as=(AssetBean)eni.nextElement();
					if(!as.getName().equals("Id") && !as.getName().equals("IdClass") && as.getBaseDSP().equals("true")){
						value=as.getValue();
						if(value==null || value.equals("")){
							value="&nbsp;";
						} else {
							// Lookup values are mapped to descriptions through lookupHash; an id
							// missing from it gives null, which the concatenation below prints as
							// the text null.
							if(as.getType().equals("lookup")){
								value=(String)lookupHash.get(value);
							}
							value=escapeHtml(value);
						}
						if(!(pageToHighlight==page)){
							HTMLtext+="<td>"+value+"</td>";
						} else {
							HTMLtext+="<td style=\"color: red;\">"+value+"</td>";
						}
					}
				}
				HTMLtext+="<td>";
				// After the inner loop as holds the row's last bean, whose ClassBean builds the
				// links, while the permission checks use className: level 1 for the card link and
				// level 3 for the add-relation link.
				if(user!=null && user.isAllowed(className,1)){
					HTMLtext+="<a href=\"card.jsp?class="+as.getClassBean().getName()+"&classid="+as.getClassBean().getId()+"&objid="+objid+"&mode=show\"><img class=\"icon\" src=\"images/ico_link.gif\" alt=\"vai alla scheda\" title=\"vai alla scheda\"></a>";		
				} else {
					HTMLtext+="<a href=\"javascript:alert('Non hai i permessi necessari');\"><img class=\"icon\" src=\"images/ico_link.gif\" alt=\"vai alla scheda\" title=\"vai alla scheda\"></a>";
				}
				if(user!=null && user.isAllowed(className,3)){
					HTMLtext+="<a href=\"relation.jsp?class="+as.getClassBean().getName()+"&classid="+as.getClassBean().getId()+"&objid="+objid+"&mode=show\"><img class=\"icon\" src=\"images/ico_add.gif\" alt=\"aggiungi una relazione\" title=\"aggiungi una relazione\"></a>";
				} else {
					HTMLtext+="<a href=\"javascript:alert('Non hai i permessi necessari');\"><img class=\"icon\" src=\"images/ico_add.gif\" alt=\"aggiungi una relazione\" title=\"aggiungi una relazione\"></a>";
				}
				HTMLtext+="</td>\n";
				HTMLtext+="</tr>\n";
			}
			HTMLtext+="</table>\n";
		
		}
		return(HTMLtext);
	}


	/**
	 * Returns null for null and otherwise copies the text, replacing the five characters & < > "
	 * and ' with entities; e.g. a<"b" becomes a&lt;&quot;b&quot;.
	 */
	private static String escapeHtml(String s){
		if(s==null) return null;
		StringBuffer sb=new StringBuffer(s.length());
		for(int i=0;i<s.length();i++){
			char c=s.charAt(i);
			switch(c){
				case '&': sb.append("&amp;"); break;
				case '<': sb.append("&lt;"); break;
				case '>': sb.append("&gt;"); break;
				case '"': sb.append("&quot;"); break;
				case '\'': sb.append("&#39;"); break;
				default: sb.append(c);
			}
		}
		return sb.toString();
	}

	/**
	 * Fixed message table shown when the user may not see the requested information.
	 */
	public String toWarning(){
		String HTMLtext="";
		HTMLtext+="<table class=\"card\">\n";
		HTMLtext+="	<tr><td>Non hai i permessi necessari per visualizzare queste informazioni</td></tr>\n";
		HTMLtext+="</table>\n";
		return(HTMLtext);
	}

public Vector getAssetVector() {
	return assetVector;
}

/**
 * Stores the reference, so the pruning in toSearchFilter changes the same Vector the caller passed
 * in.
 */
public void setAssetVector(Vector assetVector) {
	this.assetVector = assetVector;
}

public Vector getAttributeVector() {
	return attributeVector;
}

public void setAttributeVector(Vector attributeVector) {
	this.attributeVector = attributeVector;
}

public String getCategory() {
	return category;
}

public void setCategory(String category) {
	// toCardForm and toHistoryPopup replace a null category with &nbsp; in this field.
	this.category = category;
}

public int getClass1id() {
	return class1id;
}

public void setClass1id(int class1id) {
	this.class1id = class1id;
}

public Collection getClassCollection() {
	return classCollection;
}

public void setClassCollection(Collection classCollection) {
	this.classCollection = classCollection;
}

public String getClassDescription() {
	return classDescription;
}

public void setClassDescription(String classDescription) {
	this.classDescription = classDescription;
}

public String getClassName() {
	return className;
}

public void setClassName(String className) {
	this.className = className;
}

public boolean isDeleted() {
	return deleted;
}

public void setDeleted(boolean deleted) {
	this.deleted = deleted;
}

public String getFormName() {
	return formName;
}

public void setFormName(String formName) {
	this.formName = formName;
}

public Header getHeader() {
	return header;
}

public void setHeader(Header header) {
	// Most render methods call toForm on this header first, so it must not be set to null.
	this.header = header;
}

public Vector getHistoryVector() {
	return historyVector;
}

public void setHistoryVector(Vector historyVector) {
	this.historyVector = historyVector;
}

public String getInputName() {
	return inputName;
}

public void setInputName(String inputName) {
	this.inputName = inputName;
}

public Hashtable getLookupHash() {
	return lookupHash;
}

public void setLookupHash(Hashtable lookupHash) {
	this.lookupHash = lookupHash;
}

public Vector getLookupVector() {
	return lookupVector;
}

public void setLookupVector(Vector lookupVector) {
	// Stores the reference, so toCardCreate and toCardModify remove non-"A" entries from the
	// caller's own Vector.
	this.lookupVector = lookupVector;
}

public String getNotes() {
	return notes;
}

public void setNotes(String notes) {
	this.notes = notes;
}

public int getObj1id() {
	return obj1id;
}

public void setObj1id(int obj1id) {
	this.obj1id = obj1id;
}

public int getPageToHighlight() {
	return pageToHighlight;
}

public void setPageToHighlight(int pageToHighlight) {
	// Expects an absolute row number across pages, as numbered in toSearchTable, not a page
	// number.
	this.pageToHighlight = pageToHighlight;
}

public Vector getRelationVector() {
	return relationVector;
}

public void setRelationVector(Vector relationVector) {
	// Stores the reference; toRelationTable removes "Asset" rows from this same Vector.
	this.relationVector = relationVector;
}

public Vector getReportVector() {
	return reportVector;
}

public void setReportVector(Vector reportVector) {
	this.reportVector = reportVector;
}

public int getResultsForPage() {
	return resultsForPage;
}

public void setResultsForPage(int resultsForPage) {
	// Must be positive, since both paginated tables divide by it.
	this.resultsForPage = resultsForPage;
}

public Vector getSearchRelationVector() {
	return searchRelationVector;
}

public void setSearchRelationVector(Vector searchRelationVector) {
	this.searchRelationVector = searchRelationVector;
}

public boolean isShowAll() {
	return showAll;
}

public void setShowAll(boolean showAll) {
	this.showAll = showAll;
}

public int getSubpage() {
	return subpage;
}

public void setSubpage(int subpage) {
	// toRelationTable may overwrite the value set here, so getSubpage afterwards returns the
	// adjusted page.
	this.subpage = subpage;
}

public Vector getThVector() {
	return thVector;
}

public void setThVector(Vector thVector) {
	this.thVector = thVector;
}

public Vector getTipsVector() {
	return tipsVector;
}

public void setTipsVector(Vector tipsVector) {
	this.tipsVector = tipsVector;
}

public int getTotalPages() {
	return totalPages;
}

public void setTotalPages(int totalPages) {
	// Holds a result count, from which the tables derive the number of pages.
	this.totalPages = totalPages;
}

public SecurityDescriptor getUser() {
	return user;
}

public void setUser(SecurityDescriptor user) {
	// A null user is allowed and makes every permission check fail.
	this.user = user;
}

public boolean isDisableEditing() {
	return disableEditing;
}

public void setDisableEditing(boolean disableEditing) {
	this.disableEditing = disableEditing;
}

public Collection getCategoryCollection() {
	return categoryCollection;
}

public void setCategoryCollection(Collection categoryCollection) {
	this.categoryCollection = categoryCollection;
}

public boolean isDisabled() {
	return disabled;
}

public void setDisabled(boolean disabled) {
	this.disabled = disabled;
}

public InheritsBean getSuperClass() {
	return superClass;
}

public void setSuperClass(InheritsBean superClass) {
	this.superClass = superClass;
}

public String getStatus() {
	return status;
}

public void setStatus(String status) {
	this.status = status;
}

public Collection getSuperCollection() {
	return superCollection;
}

public void setSuperCollection(Collection superCollection) {
	// toClassCreate may add a "Class" placeholder bean to the collection stored here.
	this.superCollection = superCollection;
}

public String getManager() {
	return manager;
}

public void setManager(String manager) {
	this.manager = manager;
}

public int getCategoryId() {
	return categoryId;
}

public void setCategoryId(int categoryId) {
	this.categoryId = categoryId;
}

public Collection getManagersList() {
	return managersList;
}

public void setManagersList(Collection managersList) {
	// Elements must be Strings, since both class forms cast each one when building the manager
	// select.
	this.managersList = managersList;
}

public String getMode() {
	return mode;
}

public void setMode(String mode) {
	this.mode = mode;
}

public boolean isHideLinks() {
	return hideLinks;
}

public void setHideLinks(boolean hideLinks) {
	this.hideLinks = hideLinks;
}
	
}
