/*
 * Renders the user list as an HTML table below the header's markup, with one row per distinct
 * username and an edit and a delete link on each row. toForm first folds the policy beans into a
 * Hashtable keyed by username, merging each user's group names into the first bean seen for that
 * user. It then writes one row per table entry. The delete link relies on a userForm on the page
 * with target and method fields.
 */
package it.comune.udine.cmdb.presentation;

import it.comune.udine.cmdb.collection.SecurityBean;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Vector;

public class HTMLuser implements HTMLInterface{
    /**
     * One bean per user and group pairing; beans sharing a username are folded into a single row.
     */
    private Vector policyVector = null;
    private Header header = new Header();
    
    public HTMLuser(){}

    public HTMLuser(Vector policyVector) {
        this.policyVector = policyVector;
    }
    
    public String toForm(){
        String HTMLtext = "";
        
        // The header's markup comes before the table.
        HTMLtext += this.header.toForm();
        
        HTMLtext += "<table class=\"show\" cellpadding=\"0\" cellspacing=\"0\">";
        HTMLtext += "	<th>Utente(username)</th><th>Descrizione</th><th>Amministratore</th><th>Gruppo</th><th>&nbsp;</th>\n";
        SecurityBean sb = null;
        
        
        SecurityBean sb2 = null;
        if (this.policyVector != null){
            // one entry per user, with all of the user's groups joined by commas
            Hashtable norepeat = new Hashtable();
	        Enumeration en = this.policyVector.elements();
	        while (en.hasMoreElements()){
	            sb = (SecurityBean)en.nextElement();
	            System.out.println("sb username=" + sb.getUsername());
	            if (!norepeat.containsKey(sb.getUsername())){
	                norepeat.put(sb.getUsername(), sb);
	            }else{
	                // sb2 is the bean first stored for this username, and its group text grows in
	                // place, so that bean in policyVector changes too. For beans u1/g1, u1/g2,
	                // u1/g1 the result is g1,g2, because ",g1," is already found in ",g1,g2,".
	                sb2 = (SecurityBean) norepeat.get(sb.getUsername());
	                // A group is skipped when it is already one of the joined names; "adm" is still
	                // appended after "admin".
	                if (("," + sb2.getGroup() + ",").indexOf("," + sb.getGroup() + ",") == -1){
	                     sb2.setGroup(sb2.getGroup() + "," + sb.getGroup());
	                     norepeat.put(sb2.getUsername(), sb2);
	                }
	            }
	        }
        
            // Hashtable.elements does not follow insertion order, so the rows need not appear in
            // policyVector's order.
            en = norepeat.elements();
            while (en.hasMoreElements()){
                sb = (SecurityBean)en.nextElement();
                // Status "A" gives a plain row; any other status sets the row in italics.
                if (sb.getStatus().equals("A")){
                    HTMLtext += "	<tr>";
            	} else {
            	    HTMLtext += "	<tr style=\"font-style: italic;\">";
            	}
            	    // The administrator cell prints the boolean as true or false, which needs no
            	    // escaping.
            	    HTMLtext += "<td>" + escapeHtml(sb.getUsername()) + "</td>" +
            	    			"<td>" + escapeHtml(sb.getDescription()) + "</td>" +
            	    			"<td>" + sb.isAdministrator() + "</td>" +
            	    			"<td>" + escapeHtml(sb.getGroup()) + "</td>";
                // The username is form-encoded into the user parameter of the edit popup's URL.
                HTMLtext += "<td><a href=\"javascript:void(0);\" " +
		            				   "onclick=\"javascript:window.open('modifyuser.jsp?user=" + 
		            							  		 encodeUrl(sb.getUsername()) + "'" +
		            							  		  ",null," +
		            							  		  "'height=400," +
				    													 "width=450," +
				    													 "status=no," +
				    													 "toolbar=no," +
				    													 "menubar=no," +
				    													 "location=no," +
				    													 "resizable');\">" +
		            							  							"<img class=\"icon\" src=\"images/ico_edit.gif\" " +
							                                                                          "alt=\"edit\" " +
							                                                                          "title=\"edit\"></a>";
            	    
            	    // The username sits in a single-quoted script string inside a double-quoted
            	    // attribute, so it is passed through escapeJs. After confirmation it is
            	    // written to userForm.target and submitted with method del.
            	    HTMLtext += "<a href=\"javascript:if (confirm('Non sar\u00e0 pi\u00f9 possibile recuperare questo utente. Sei sicuro di volerlo cancellare?'))" +
            	    			"{userForm.target.value='" + escapeJs(sb.getUsername()) + "';" +
		    						  "userForm.method.value='del';userForm.submit();}\">" +
							      "<img class=\"icon\" src=\"images/ico_del.gif\" " +
							      "alt=\"del\" title=\"del\"></a></td>\n";
            	                HTMLtext += "	</tr>";
            }
        }
        HTMLtext += "</table>\n";
        return HTMLtext;
    }

    public Header getHeader() {
        return header;
    }

    public void setHeader(Header header) {
        this.header = header;
    }
    
    public Vector getPolicyVector() {
        return policyVector;
    }

    public void setPolicyVector(Vector policyVector) {
        this.policyVector = policyVector;
    }

    /**
     * Replaces &, <, >, " and ' with entities; a null argument is written as the text null.
     */
    private static String escapeHtml(String text) {
        String s = String.valueOf(text);
        StringBuffer out = new StringBuffer(s.length());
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

    private static String escapeJs(String text) {
        String s = String.valueOf(text);
        StringBuffer out = new StringBuffer(s.length());
        for (int i = 0; i < s.length(); i++) {
            char c = s.charAt(i);
            if ((c >= 'a' && c <= 'z') || (c >= 'A' && c <= 'Z') || (c >= '0' && c <= '9')) {
                out.append(c);
            } else {
                String hex = Integer.toHexString(c);
                out.append("\\u");
                for (int j = hex.length(); j < 4; j++) {
                    out.append('0');
                }
                out.append(hex);
            }
        }
        return out.toString();
    }

    /**
     * UTF-8 form encoding, with a null argument sent as the text null; the unchecked exception
     * stands in for a charset every Java platform provides.
     */
    private static String encodeUrl(String text) {
        try {
            return URLEncoder.encode(String.valueOf(text), "UTF-8");
        } catch (UnsupportedEncodingException e) {
            throw new IllegalStateException(e.getMessage());
        }
    }
    
}
