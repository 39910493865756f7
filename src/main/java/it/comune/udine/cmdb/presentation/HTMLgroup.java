/*
 * Renders the HTML fragment that shows one group's class permissions and lets them be edited. It
 * is built from the group name, a list of beans that supply the names for the group selector, and
 * the group's policy beans. The only rendering method, toForm, picks one of three layouts: an
 * editable grid of policies, a notice for an administrator group, or a grid with only its header
 * when there are no policies. Every layout starts with the same icon bar and group drop-down.
 * Their links and form fields (method, target) decide which request the surrounding page sends.
 * The fields are set through the constructor or the setters before toForm is called.
 */
package it.comune.udine.cmdb.presentation;

import it.comune.udine.cmdb.collection.SecurityBean;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.Enumeration;
import java.util.Vector;

public class HTMLgroup implements HTMLInterface{
    
    
    /**
     * The group whose policies are shown. It is compared with each bean's group to choose the
     * selected option and the rows to print, and it is URL-encoded into the add-policy link.
     */
    private String group = null;
    /**
     * Beans read only for their group name, each becoming one option of the group selector; null
     * leaves the selector with no options.
     */
    private Vector groupNames = null;
    /**
     * The policies to render. The first element alone decides whether the group is shown as
     * administrator, and only elements whose group equals the group field become rows. toForm may
     * replace this field with an empty Vector.
     */
    private Vector policyVector = null;
    private Header header = new Header();
    
    private boolean fullOperator = false;
    
    public HTMLgroup(){}
    

    /**
     * Stores the three references as given; nothing is checked until toForm reads them.
     */
    public HTMLgroup(String group, Vector groupNames, Vector policyVector) {
        this.group = group;
        this.groupNames = groupNames;
        this.policyVector = policyVector;
    }

    public String toForm(){
        
        // The whole fragment is built by repeated concatenation into this one String: the icon bar
        // and selector first, then one table.
        String HTMLtext = "";
        SecurityBean sb = null;
        SecurityBean templateSB = null;
        
        // a single empty policy means the group is new: treat it as having no policies
        if (policyVector != null && policyVector.size() == 1){
            sb = (SecurityBean) policyVector.elementAt(0);
            // The field itself is reassigned, not a local copy, so after this call getPolicyVector
            // returns the empty Vector and a later toForm goes straight to the no-policy layout.
            if (sb.getClassName() == null && sb.getMode() == null)
                policyVector = new Vector();
        }
        
        // A non-empty list whose first bean is not administrator gives the editable grid. A
        // non-empty list whose first bean is administrator gives the notice. A null or empty list
        // gives the header-only grid.
        if (policyVector != null && policyVector.size() > 0){

            // Only this first bean is asked isAdministrator, so the layout of the whole group
            // follows that one bean, whatever the later beans say.
            templateSB = (SecurityBean) policyVector.elementAt(0);
            if (!templateSB.isAdministrator()){
            
                HTMLtext += "<div id=\"icons\">";
                    HTMLtext += "<table id=\"icotable\">";
                        HTMLtext += "<tr>";
                        HTMLtext += "	<td class=\"td50\">";
                        // The add-policy popup gets the current group as a query parameter, so
                        // encodeUrl turns spaces and symbols into form-encoded text; a null group
                        // is sent as the text null.
                        HTMLtext += "<a href=\"javascript:void(0)\" " +
                                    "onclick=\"javascript:window.open('addpolicy.jsp?group=" + 
                                    encodeUrl(this.group) + 
                                    "',null,'height=400," +
                                    		  "width=450," +
                                    		  "status=no," +
                                    		  "toolbar=no," +
                                    		  "menubar=no," +
                                    		  "location=no," +
                                    		  "resizable');\">" +
                                    		  "<img class=\"icon\" src=\"images/ico_add.gif\" " +
                                    		  "alt=\"aggiungi classe\" " +
                                    		  "title=\"aggiungi classe\" class=\"icon\">" +
                                    "</a>";
                        // The new-group popup takes no parameter and opens with the same 450 by
                        // 400 window features as the add-policy page.
                        HTMLtext += "<a href=\"javascript:void(0)\" " +
								    		 "onclick=\"javascript:window.open('creategroup.jsp'" +
								                                        ",null," +
								                                        "'height=400," +
								                          		                  "width=450," +
								                        	                      "status=no," +
								                        	                      "toolbar=no," +
								                        	                      "menubar=no," +
								                        	                      "location=no," +
								                        	                      "resizable');\">" +
								                        	   "<img class=\"icon\" src=\"images/ico_add_type.gif\" " +
								                        	                      "alt=\"nuovo gruppo\" " +
								                        	                      "title=\"nuovo gruppo\" " +
								                        	                      "class=\"icon\">" +
								                        "</a>";
                        HTMLtext += "</td>";
                        HTMLtext += "<td class=\"td50\">";
                        HTMLtext += "Gruppi:";
                        // Picking another group sets the form's method field to search and
                        // submits. Because the options have no value attribute, the submitted
                        // value is the option text, which the browser decodes back to the plain
                        // group name.
                        HTMLtext += "<select name=\"search\" onchange=\"method.value='search';submit()\">";
                        if (this.groupNames != null){
                            Enumeration eni = groupNames.elements();
                            while (eni.hasMoreElements()){
                                sb = (SecurityBean) eni.nextElement();
                                // Each bean in groupNames gives one option, and the one equal to
                                // the current group is marked selected. For names A, B, C with
                                // group B, only B's option carries selected.
                                if (!sb.getGroup().equals(this.group)){
                                    HTMLtext += "<option>" + escapeHtml(sb.getGroup()) + "</option>";
                                }else{
                                    HTMLtext += "<option selected>" + escapeHtml(sb.getGroup()) + "</option>";
                                }
                             } 
                        }
                        HTMLtext += "</select>";
                        HTMLtext += "</td>";
                        HTMLtext += "</tr>";
                HTMLtext += "</table>";
                HTMLtext += "</div>";
                
                
                // Header row: a blank cell over the class names, then the three access levels
                // (read, read/write, read/write/relations), then a blank cell over the delete
                // icons.
                HTMLtext += "<table class=\"show\" cellpadding=\"0\" cellspacing=\"0\">";
                HTMLtext += "	<th>&nbsp;</th><th>Lettura</th><th>Lettura/Scrittura</th><th>Lettura/Scrittura/Relazioni</th><th>&nbsp;" +
                "</th>\n";
                
                // print one row per policy of this group
                Enumeration en2 = policyVector.elements();
                // Every bean is visited once; the row order follows policyVector.
                while (en2.hasMoreElements()){
                    sb = (SecurityBean) en2.nextElement();
                    // Beans of other groups are skipped, so policyVector may hold several groups
                    // and only this group's rows appear.
                    if (sb.getGroup().equals(this.group)){
                        // Class id 0 is labelled "Tutte". The bean itself is changed, so the
                        // caller's object carries the new name and description after this call.
                        if (sb.getClassId() == 0){
                            sb.setDescription("Tutte");
                            sb.setClassName("Tutte");
                        }
        	            HTMLtext += "	<tr>";
        	                // The escaped class name is both the cell text and the radio group
        	                // name, so the three radios of a row exclude each other and the
        	                // submitted parameter is named after the class.
        	                String className = escapeHtml(sb.getClassName());
        	                HTMLtext += "<td>" + className + "</td>";
        	                // The level chooses the checked radio: 1 checks r, 2 checks w, 3
        	                // checks x. Any other level, for example 0, disables all three, and
        	                // disabled radios are not submitted with the form.
        	                if (sb.getLevel() == 1){
        	                    HTMLtext += "<td><input type=\"radio\" name=\"" + className + "\" value=\"r\" checked onclick=\"moveAll(this)\"></td>" +
        	                    			"<td><input type=\"radio\" name=\"" + className + "\" value=\"w\" onclick=\"moveAll(this)\"></td>" +
        	                    			"<td><input type=\"radio\" name=\"" + className + "\" value=\"x\" onclick=\"moveAll(this)\"></td>\n";
        	                }else if (sb.getLevel() == 2){
        	                    HTMLtext += "<td><input type=\"radio\" name=\"" + className + "\" value=\"r\" onclick=\"moveAll(this)\"></td>" +
								    		"<td><input type=\"radio\" name=\"" + className + "\" value=\"w\" checked onclick=\"moveAll(this)\"></td>" +
								    		"<td><input type=\"radio\" name=\"" + className + "\" value=\"x\" onclick=\"moveAll(this)\"></td>\n";
        	                }else if (sb.getLevel() == 3){
        	                    HTMLtext += "<td><input type=\"radio\" name=\"" + className + "\" value=\"r\" onclick=\"moveAll(this)\"></td>" +
								    		"<td><input type=\"radio\" name=\"" + className + "\" value=\"w\" onclick=\"moveAll(this)\"></td>" +
								    		"<td><input type=\"radio\" name=\"" + className + "\" value=\"x\" checked onclick=\"moveAll(this)\"></td>\n";
        	                }else{
        	                    HTMLtext += "<td><input type=\"radio\" name=\"" + className + "\" value=\"r\" disabled></td>" +
			                			    "<td><input type=\"radio\" name=\"" + className + "\" value=\"w\" disabled></td>" +
			                			    "<td><input type=\"radio\" name=\"" + className + "\" value=\"x\" disabled></td>\n";
        	                }
	                	    
                    	    // After confirmation the link writes the class id into the form's
                    	    // target field, sets method to del and submits. For class id 0 (the
                    	    // "Tutte" row) it sends 0.
                    	    HTMLtext += "<td><a href=\"javascript:if (confirm('Sei sicuro di voler rimuovere questo permesso?'))" +
                    	    			"{groupForm.target.value='" + sb.getClassId() + "';" +
											  "groupForm.method.value='del';groupForm.submit();}\">" +
											  "<img class=\"icon\" src=\"images/ico_del.gif\" alt=\"del\" title=\"del\"></a></td>\n";
                    	    
        	            HTMLtext += "	</tr>";
                    }
                }
                // One confirm button serves the whole grid: it sets method to modify and submits,
                // so each row's checked radio is sent in a single request.
                HTMLtext += "	<tr><td colspan=\"5\" align=\"center\"><input type=\"button\" name=\"button\" onclick=\"javascript:groupForm.method.value='modify';groupForm.submit();\" value=\"conferma\" class=\"button\"></html:button></td></tr>\n";
            HTMLtext += "</table>\n";
            
            }else{
                // administrator group: no restrictions to show
                
                HTMLtext += "<div id=\"icons\">";
                    // This icon bar and selector are the same as in the editable layout; only the
                    // table body below differs.
                    HTMLtext += "<table id=\"icotable\">";
                        HTMLtext += "<tr>";
                        HTMLtext += "	<td class=\"td50\">";
                        HTMLtext += "<a href=\"javascript:void(0)\" " +
                                    "onclick=\"javascript:window.open('addpolicy.jsp?group=" + 
                                    encodeUrl(this.group) + 
                                    "',null,'height=400," +
                                    		  "width=450," +
                                    		  "status=no," +
                                    		  "toolbar=no," +
                                    		  "menubar=no," +
                                    		  "location=no," +
                                    		  "resizable');\">" +
                                    		  "<img class=\"icon\" src=\"images/ico_add.gif\" " +
                                    		  "alt=\"aggiungi classe\" " +
                                    		  "title=\"aggiungi classe\" class=\"icon\">" +
                                    "</a>";
                        HTMLtext += "<a href=\"javascript:void(0)\" " +
								    		 "onclick=\"javascript:window.open('creategroup.jsp'" +
								                                        ",null," +
								                                        "'height=400," +
								                          		                  "width=450," +
								                        	                      "status=no," +
								                        	                      "toolbar=no," +
								                        	                      "menubar=no," +
								                        	                      "location=no," +
								                        	                      "resizable');\">" +
								                        	   "<img class=\"icon\" src=\"images/ico_add_type.gif\" " +
								                        	                      "alt=\"nuovo gruppo\" " +
								                        	                      "title=\"nuovo gruppo\" " +
								                        	                      "class=\"icon\">" +
								                        "</a>";
                        HTMLtext += "</td>";
                        HTMLtext += "<td class=\"td50\">";
                        HTMLtext += "Gruppi:";
                        HTMLtext += "<select name=\"search\" onchange=\"method.value='search';submit()\">";
                        // This uses the same selection rule as the editable layout: the option
                        // equal to the current group is marked selected.
                        if (this.groupNames != null){
                            Enumeration eni = groupNames.elements();
                            while (eni.hasMoreElements()){
                                sb = (SecurityBean) eni.nextElement();
                                if (!sb.getGroup().equals(this.group)){
                                    HTMLtext += "<option>" + escapeHtml(sb.getGroup()) + "</option>";
                                }else{
                                    HTMLtext += "<option selected>" + escapeHtml(sb.getGroup()) + "</option>";
                                }
                             } 
                        }
                        HTMLtext += "</select>";
                        HTMLtext += "</td>";
                        HTMLtext += "</tr>";
                HTMLtext += "</table>";
                HTMLtext += "</div>";
                
                
                HTMLtext += "<table class=\"show\" cellpadding=\"0\" cellspacing=\"0\">";
                HTMLtext += "	<th>&nbsp;</th><th>Lettura</th><th>Lettura/Scrittura</th><th>Lettura/Scrittura/Relazioni</th><th>&nbsp;" +
                "</th>\n";
                
                // A single row spanning all five columns takes the place of the policy rows. No
                // radios and no confirm button are written for an administrator group.
                HTMLtext += "	<tr><td colspan=\"5\">Questo gruppo \u00e8 di tipo Administrator ed non ha nessun tipo di restrizioni</td></tr>\n";
                HTMLtext += "</table>\n";
                
            }

            
        }else{
            
            // This branch is reached when policyVector is null, empty, or was emptied by the
            // placeholder check; the add-policy link still lets the group get its first policy.
            HTMLtext += "<div id=\"icons\">";
                HTMLtext += "<table id=\"icotable\">";
                    HTMLtext += "<tr>";
                    HTMLtext += "	<td class=\"td50\">";
                    HTMLtext += "<a href=\"javascript:void(0)\" " +
                                "onclick=\"javascript:window.open('addpolicy.jsp?group=" + 
                                encodeUrl(this.group) + 
                                "',null,'height=400," +
                                		  "width=450," +
                                		  "status=no," +
                                		  "toolbar=no," +
                                		  "menubar=no," +
                                		  "location=no," +
                                		  "resizable');\">" +
                                		  "<img class=\"icon\" src=\"images/ico_add.gif\" " +
                                		  "alt=\"aggiungi classe\" " +
                                		  "title=\"aggiungi classe\" class=\"icon\">" +
                                "</a>";
                    HTMLtext += "<a href=\"javascript:void(0)\" " +
							    		 "onclick=\"javascript:window.open('creategroup.jsp'" +
							                                        ",null," +
							                                        "'height=400," +
							                          		                  "width=450," +
							                        	                      "status=no," +
							                        	                      "toolbar=no," +
							                        	                      "menubar=no," +
							                        	                      "location=no," +
							                        	                      "resizable');\">" +
							                        	   "<img class=\"icon\" src=\"images/ico_add_type.gif\" " +
							                        	                      "alt=\"nuovo gruppo\" " +
							                        	                      "title=\"nuovo gruppo\" " +
							                        	                      "class=\"icon\">" +
							                        "</a>";
                    HTMLtext += "</td>";
                    HTMLtext += "<td class=\"td50\">";
                    HTMLtext += "Gruppi:";
                    HTMLtext += "<select name=\"search\" onchange=\"method.value='search';submit()\">";
                    // A null groupNames leaves the drop-down with no options, as in the other
                    // layouts.
                    if (this.groupNames != null){
                        Enumeration eni = groupNames.elements();
                        while (eni.hasMoreElements()){
                            sb = (SecurityBean) eni.nextElement();
                            if (!sb.getGroup().equals(this.group)){
                                HTMLtext += "<option>" + escapeHtml(sb.getGroup()) + "</option>";
                            }else{
                                HTMLtext += "<option selected>" + escapeHtml(sb.getGroup()) + "</option>";
                            }
                         } 
                    }
                    HTMLtext += "</select>";
                    HTMLtext += "</td>";
                    HTMLtext += "</tr>";
            HTMLtext += "</table>";
            HTMLtext += "</div>";
            
            
            // The grid gets only its header row; no policy rows and no confirm button follow.
            HTMLtext += "<table class=\"show\" cellpadding=\"0\" cellspacing=\"0\">";
            HTMLtext += "	<th>&nbsp;</th><th>Lettura</th><th>Lettura/Scrittura</th><th>Lettura/Scrittura/Relazioni</th><th>&nbsp;" +
            "</th>\n";
            HTMLtext += "</table>\n";

        }
        return HTMLtext;
    }
    
    public String getGroup() {
        return group;
    }

    public void setGroup(String group) {
        this.group = group;
    }

    public Vector getGroupNames() {
        return groupNames;
    }

    public void setGroupNames(Vector groupNames) {
        this.groupNames = groupNames;
    }

    public Vector getPolicyVector() {
        return policyVector;
    }

    public void setPolicyVector(Vector policyVector) {
        this.policyVector = policyVector;
    }
    
    public Header getHeader() {
        return header;
    }

    public void setHeader(Header header) {
        this.header = header;
    }

    public boolean isFullOperator() {
        return fullOperator;
    }

    public void setFullOperator(boolean fullOperator) {
        this.fullOperator = fullOperator;
    }

    /**
     * Escapes the five characters that are special in HTML text and in quoted attributes. Null
     * becomes the text "null" rather than causing an exception. For example, <a href='x'> becomes
     * &lt;a href=&#39;x&#39;&gt;.
     */
    private static String escapeHtml(String text) {
        String s = String.valueOf(text);
        StringBuffer out = new StringBuffer(s.length());
        // Characters other than the five are copied unchanged, including accented letters, so a
        // name without special characters comes out as it went in.
        for (int i = 0; i < s.length(); i++) {
            char c = s.charAt(i);
            switch (c) {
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

    /**
     * Form-encodes with UTF-8, so "Rete uffici" becomes Rete+uffici and an é becomes %C3%A9.
     */
    private static String encodeUrl(String text) {
        try {
            return URLEncoder.encode(String.valueOf(text), "UTF-8");
        } catch (UnsupportedEncodingException e) {
            // UTF-8 is a charset every Java platform must provide, so this branch is not expected
            // to run; wrapping it in an unchecked exception spares callers a throws clause.
            throw new IllegalStateException(e.getMessage());
        }
    }

}
