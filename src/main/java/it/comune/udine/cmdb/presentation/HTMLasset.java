/*
 * Renders the HTML table of a class-management form in three modes: read-only, creation and
 * modification, each returned as one string. Every method starts with header.toForm(), then adds a
 * search dropdown listing every bean of classCollection, which resubmits the page with method set
 * to search when changed, then adds the class fields. The values come from state inherited from
 * HTMLclass (className, classDescription, category, categoryId, superClass, manager, status and
 * the category, superclass and manager collections), so that state must be filled before a method
 * is called. Dynamic text passes through escapeHtml before it enters the markup.
 */
package it.comune.udine.cmdb.presentation;

import it.comune.udine.cmdb.collection.CategoryBean;
import it.comune.udine.cmdb.collection.ClassBean;

import java.util.Iterator;

/**
 * Declares no fields of its own; every form is built from fields inherited from HTMLclass.
 */
public class HTMLasset extends HTMLclass{
	
	
	public HTMLasset(){
		super();
	}

	// converte un valore in testo da inserire nell'HTML
	private static String escapeHtml(Object value){
		// String.valueOf turns null into the text "null"; for example a<b & "c" becomes a&lt;b
		// &amp; &quot;c&quot;, which fits both element text and single- or double-quoted attribute
		// values.
		String text = String.valueOf(value);
		// Capacity starts at the input length; the buffer grows when an entity lengthens the text.
		StringBuffer out = new StringBuffer(text.length());
		for(int i = 0; i < text.length(); i++){
			char c = text.charAt(i);
			switch(c){
				case '&': out.append("&amp;"); break;
				case '<': out.append("&lt;"); break;
				case '>': out.append("&gt;"); break;
				case '"': out.append("&quot;"); break;
				case '\'': out.append("&#39;"); break;
				default: out.append(c);
			}
		}
		return out.toString();
	}

	
	// visualizzo il form in sola lettura
	public String toClassForm(){
    	String HTMLtext = header.toForm();
    	HTMLtext += "<table cellpadding=\"5\" cellspacing=\"0\" style=\"color:red\">\n";  
    	HTMLtext += "\t<tr>";
    	HTMLtext += "<td>ricerca</td>";
        HTMLtext += "<td>";
        HTMLtext += "<select name=\"search\" onchange=\"method.value='search';submit()\">"; 	
        	HTMLtext += "<option value=\"\">scegli...</option>"; 	
		    // One pass both lists every class in the search box and remembers the bean whose name
		    // equals className; that bean feeds the superclass checkbox below.
		    Iterator it = classCollection.iterator();
		    ClassBean cb = null;
		    ClassBean thiscb = null;
		    while(it.hasNext()){	
		    	cb = (ClassBean)it.next();
		    	HTMLtext += "<option value=\""+escapeHtml(cb.getName())+"\">"+escapeHtml(cb.getDescription())+"</option>";
		    	if(cb.getName().equals(className)){ 
					thiscb = cb;
				}
		    }
        HTMLtext += "</select>"; 
        HTMLtext += "</td>";
    	HTMLtext += "</tr>\n";
  
    	HTMLtext += "\t<tr><td colspan=\"2\"><hr width=\"100%\" style=\"color: #0066CC;\"></td></tr>\n"; 
    	// Disabled controls are not sent when the form submits, so this view only displays values;
    	// the search box is its one enabled input.
    	HTMLtext += "\t<tr><td>nome</td><td><input type=\"text\" name=\"name\" value=\""+escapeHtml(className)+"\" disabled/></td></tr>\n"; 
    	HTMLtext += "\t<tr><td>descrizione</td><td><input type=\"text\" name=\"description\" value=\""+escapeHtml(classDescription)+"\" disabled/></td></tr>\n"; 
    	
    	// thiscb is set only when className equals some bean's name, so className must name a
    	// class in classCollection before this method runs.
    	if(thiscb.isSuperClass()){
			HTMLtext += "\t<tr><td>superclasse</td><td><input type=\"checkbox\" name=\"superClass\" checked disabled/></td></tr>\n"; 
		}
		else{
			HTMLtext += "\t<tr><td>superclasse</td><td><input type=\"checkbox\" name=\"superClass\" disabled/></td></tr>\n"; 
		}
	
    	HTMLtext += "\t<tr>";
    	HTMLtext += "<td>categoria</td><td><select name=\"idCategory\" disabled>"; 
        	// The category is shown as its stored text alone, with no list to choose from.
        	HTMLtext += "<option>"+escapeHtml(category)+"</option>";
        HTMLtext += "</select></td>";
        HTMLtext += "</tr>\n";	
    	HTMLtext += "\t<tr>";
    	HTMLtext += "<td>eredita da</td>";
        HTMLtext += "<td>";
        HTMLtext += "<select name=\"inherits\" disabled>"; 	
        	// Only the current parent taken from superClass is offered.
        	HTMLtext += "<option value=\"" + escapeHtml(superClass.getParent()) + "\">"+ escapeHtml(superClass.getParentDescription()) + "</option>";
        HTMLtext += "</select>"; 
        HTMLtext += "</td>";
    	HTMLtext += "</tr>\n";
        
		HTMLtext += "\t<tr><td>gestore</td><td><select name=\"manager\" disabled><option value=\"" + escapeHtml(manager) + "\">"+escapeHtml(manager)+"</option></select></td></tr>\n";
    
		HTMLtext += "\t<tr>";
        HTMLtext += "<td>stato</td>";
        HTMLtext += "<td><select name=\"status\" disabled>";
        	// No option is marked selected, so the first one is what the browser shows; putting
        	// the current status first displays it, and any value other than active shows non
        	// attivo. status must not be null.
        	if(status.equals("active")) HTMLtext += "<option value=\"active\">attivo</option>" +
		    							 	     "<option value=\"noactive\">non attivo</option>";
			else HTMLtext += "<option value=\"noactive\">non attivo</option>" +
				             "<option value=\"active\">attivo</option>";	  	 
        HTMLtext += "</select></td>";
        HTMLtext += "</tr>\n";
  	
    	// A 1px-high empty row closes the table as spacing.
    	HTMLtext += "\t<tr style=\"font-size:1px\"><td>&nbsp;</td><td>&nbsp;</td></tr>\n";
    	
    	HTMLtext += "</table>\n"; 

    	return HTMLtext;
    }	

	
	// visualizzo il form per la creazione
	public String toClassCreate(){
    	// The search box is built as in toClassForm, but no bean is looked up, and name,
    	// description and superclass start empty.
    	String HTMLtext = header.toForm();
    	HTMLtext += "<table cellpadding=\"5\" cellspacing=\"0\" style=\"color:red\">\n";  
    	HTMLtext += "\t<tr>";
    	HTMLtext += "<td>ricerca</td>";
        HTMLtext += "<td>";
        HTMLtext += "<select name=\"search\" onchange=\"method.value='search';submit()\">"; 	
        	HTMLtext += "<option value=\"\">scegli...</option>"; 	
		    Iterator it = classCollection.iterator();
		    ClassBean cb = null;
		    while(it.hasNext()){	
		    	cb = (ClassBean)it.next();
		    	HTMLtext += "<option value=\""+escapeHtml(cb.getName())+"\">"+escapeHtml(cb.getDescription())+"</option>";
		    }
        HTMLtext += "</select>"; 
        HTMLtext += "</td>";
    	HTMLtext += "</tr>\n";

    	HTMLtext += "\t<tr><td colspan=\"2\"><hr width=\"100%\" style=\"color: #0066CC;\"></td></tr>\n"; 
    	HTMLtext += "\t<tr><td>nome</td><td><input type=\"text\" name=\"name\" /></td></tr>\n"; 
    	HTMLtext += "\t<tr><td>descrizione</td><td><input type=\"text\" name=\"description\" /></td></tr>\n";
		HTMLtext += "\t<tr><td>superclasse</td><td><input type=\"checkbox\" name=\"superClass\"/></td></tr>\n"; 
		
		HTMLtext += "\t<tr>"; 
        HTMLtext += "<td>categoria</td><td><select name=\"idCategory\">"; 	
        // The iterator variable is reused; each category's id becomes the submitted value and its
        // description the label.
        it = categoryCollection.iterator();
        CategoryBean cat = null;
		    while(it.hasNext()){	
		    	cat = (CategoryBean)it.next();
		    	HTMLtext += "<option value=\""+escapeHtml(cat.getId())+"\">"+escapeHtml(cat.getDescription())+"</option>";
			}
        HTMLtext += "</select></td>";
        HTMLtext += "</tr>\n";	


        // combo scroll eredita da
    	HTMLtext += "\t<tr>";
    	HTMLtext += "<td>eredita da</td>";
        HTMLtext += "<td>";
        HTMLtext += "<select name=\"inherits\">"; 	
		    cb = null;
		    // Parent choices come from superCollection; the preselection below compares names with
		    // manager ignoring case, while the manager list uses exact equals.
		    it = superCollection.iterator();
		    while(it.hasNext()){	
		    	cb = (ClassBean)it.next();
		    	// preseleziono l'option il cui nome corrisponde al manager corrente
		    	if( manager != null && cb.getName().equalsIgnoreCase(manager) ){
		    		HTMLtext += "<option value=\""+escapeHtml(cb.getName())+"\" selected>"+ escapeHtml(cb.getDescription()) + "</option>";
		    	}else{
		    		HTMLtext += "<option value=\""+escapeHtml(cb.getName())+"\">"+ escapeHtml(cb.getDescription()) + "</option>";
		    	}
		    }
        HTMLtext += "</select>"; 
        HTMLtext += "</td>";
    	HTMLtext += "</tr>\n";


        // combo scroll managers
    	HTMLtext += "\t<tr>";
    	HTMLtext += "<td>gestore</td>";
        HTMLtext += "<td>";
        // Changing the manager resubmits with method set to loadman, so the page can be rebuilt
        // with manager filled; that manager is then preselected here and, by name match, in the
        // parent list above.
        HTMLtext += "<select name=\"manager\" onchange=\"method.value='loadman';submit()\">"; 	
		    it = managersList.iterator();
		    String mli = "";
		    while(it.hasNext()){	
		    	mli = (String)it.next();
		    	
		    	if( manager != null && manager.equals(mli) ){
		    		HTMLtext += "<option value=\"" + escapeHtml(mli) + "\" selected>"+ escapeHtml(mli) +"</option>";
		    	}else{
		    		HTMLtext += "<option value=\"" + escapeHtml(mli) + "\">"+ escapeHtml(mli) +"</option>";
		    	}
		    	
		    }
        HTMLtext += "</select>"; 
        HTMLtext += "</td>";
    	HTMLtext += "</tr>\n";


    	HTMLtext += "\t<tr>";
    	HTMLtext += "<td>stato</td>"; 
        HTMLtext += "<td><select name=\"status\">";
        	// There is no stored status yet, so attivo comes first and is the default.
        	HTMLtext += "<option value=\"active\">attivo</option><option value=\"noactive\">non attivo</option>";
        HTMLtext += "</select></td>";
        HTMLtext += "</tr>\n";
    	
    
    	HTMLtext += "\t<tr>"; 
    	// conferma sets validate to true and method to create before submitting; annulla leaves
    	// for class.jsp without submitting.
    	HTMLtext += "<td><input type=\"button\" onclick=\"validate.value='true';method.value='create';submit()\" value=\"conferma\" class=\"button\"></td>";
        HTMLtext += "<td><input type=\"button\" name=\"button\" onclick=\"location.href='class.jsp'\" value=\"annulla\" class=\"button\"></td>";
        HTMLtext += "</tr>\n";	
    	
    	
    	HTMLtext += "\t<tr style=\"font-size:1px\"><td>&nbsp;</td><td>&nbsp;</td></tr>\n";
    	
    	HTMLtext += "</table>"; 
    	
    	return HTMLtext;
    }	
	
	
	// visualizzo il form x le modifiche
	public String toClassModify(){ 
    	// Search box and thiscb lookup match toClassForm, but name and description are editable
    	// and prefilled.
    	String HTMLtext = header.toForm();
    	HTMLtext += "<table cellpadding=\"5\" cellspacing=\"0\" style=\"color:red\">\n";  
    	HTMLtext += "\t<tr>";
    	HTMLtext += "<td>ricerca</td>";
        HTMLtext += "<td>";
        HTMLtext += "<select name=\"search\" onchange=\"method.value='search';submit()\">"; 	
        	HTMLtext += "<option value=\"\">scegli...</option>"; 	
		    Iterator it = classCollection.iterator();
		    ClassBean cb = null;
		    ClassBean thiscb = null;
		    while(it.hasNext()){	
		    	cb = (ClassBean)it.next();
		    	HTMLtext += "<option value=\""+escapeHtml(cb.getName())+"\">"+escapeHtml(cb.getDescription())+"</option>";
		    	if(cb.getName().equals(className)) thiscb = cb; 
		    }
        HTMLtext += "</select>"; 
        HTMLtext += "</td>";
    	HTMLtext += "</tr>\n";
    	
    	HTMLtext += "\t<tr><td colspan=\"2\"><hr width=\"100%\" style=\"color: #0066CC;\"></td></tr>\n"; 
    	HTMLtext += "\t<tr><td>nome</td><td><input type=\"text\" name=\"name\" value=\""+escapeHtml(className)+"\"/></td></tr>\n"; 
    	HTMLtext += "\t<tr><td>descrizione</td><td><input type=\"text\" name=\"description\" value=\""+escapeHtml(classDescription)+"\"/></td></tr>\n"; 
    	    	
    	// As in toClassForm, className must match a listed class or thiscb stays null.
    	if(thiscb.isSuperClass()){
			HTMLtext += "\t<tr><td>superclasse</td><td><input type=\"checkbox\" name=\"superClass\" checked/></td></tr>\n"; 
		}
		else{
			HTMLtext += "\t<tr><td>superclasse</td><td><input type=\"checkbox\" name=\"superClass\"/></td></tr>\n"; 
		}

		//combo scroll categorie
    	HTMLtext += "\t<tr>";
    	HTMLtext += "<td>categoria</td><td><select name=\"idCategory\">";
		    it = categoryCollection.iterator();
		    CategoryBean cat = null;
	    	while(it.hasNext()){	
	    		cat = (CategoryBean)it.next();
		    	// The category whose id equals categoryId is marked selected; if none matches, the
		    	// browser shows the first one.
		    	if(cat.getId()!=categoryId){ 
					HTMLtext += "<option value=\""+escapeHtml(cat.getId())+"\">"+escapeHtml(cat.getDescription())+"</option>";
				}
				else{ 
					HTMLtext += "<option value=\""+escapeHtml(cat.getId())+"\" selected>"+escapeHtml(cat.getDescription())+"</option>";
				}
	    	} 
        HTMLtext += "</select></td>";
        HTMLtext += "</tr>\n";	

        HTMLtext += "\t<tr>";
    	HTMLtext += "<td>eredita da</td>";
        HTMLtext += "<td>";
        // The parent stays disabled, so it cannot be changed here and is not sent on submit.
        HTMLtext += "<select name=\"inherits\" disabled>"; 	
        	HTMLtext += "<option value=\"" + escapeHtml(superClass.getParent()) + "\">"+ escapeHtml(superClass.getParentDescription())+"</option>";
        HTMLtext += "</select>"; 
        HTMLtext += "</td>";
    	HTMLtext += "</tr>\n";


    	//gestore
    	HTMLtext += "\t<tr>";
    	HTMLtext += "<td>gestore</td>";
        HTMLtext += "<td>";
        HTMLtext += "<select name=\"manager\">";
		    it = managersList.iterator();
		    String mli = "";
		    while(it.hasNext()){	
		    	mli = (String)it.next();
		    	// mli.equals(manager) is false when manager is null, so then no option is selected
		    	// and the first manager is shown.
		    	if(!mli.equals(manager)) HTMLtext += "<option value=\""+escapeHtml(mli)+"\">"+escapeHtml(mli)+"</option>";
		    	else HTMLtext += "<option value=\""+escapeHtml(mli)+"\" selected>"+escapeHtml(mli)+"</option>";
		    }
        HTMLtext += "</select>";
        HTMLtext += "</td>"; 	
    	HTMLtext += "</tr>\n";

    	//stato
    	HTMLtext += "\t<tr>";
        HTMLtext += "<td>stato</td>";
        HTMLtext += "<td><select name=\"status\">";
        	// Current status goes first, as in toClassForm, so it is the value displayed and
        	// submitted unless changed.
        	if(status.equals("active"))	HTMLtext += "<option value=\"active\">attivo</option><option value=\"noactive\">non attivo</option>";
			else HTMLtext += "<option value=\"noactive\">non attivo</option><option value=\"active\">attivo</option>";	  	
        HTMLtext += "</select></td>";
        HTMLtext += "</tr>\n";
    	
        
    	HTMLtext += "\t<tr>";
    	// Same buttons as in creation, except method is set to modify.
    	HTMLtext += "<td><input type=\"button\" onclick=\"validate.value='true';method.value='modify';submit()\" value=\"conferma\" class=\"button\"></td>";
        HTMLtext += "<td><input type=\"button\" name=\"button\" onclick=\"location.href='class.jsp'\" value=\"annulla\" class=\"button\"></td>";
        HTMLtext += "</tr>\n";

    	
    	HTMLtext += "\t<tr style=\"font-size:1px\"><td>&nbsp;</td><td>&nbsp;</td></tr>\n";
    	
    	HTMLtext += "</table>\n"; 
    	return HTMLtext;
    }
}
