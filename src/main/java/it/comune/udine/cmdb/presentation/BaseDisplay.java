/*
 * Renders a two-column HTML table of asset fields: toForm walks assetVector, keeps only beans
 * whose BaseDSP is "true", and writes one row per bean with its description on the left and its
 * value on the right. Lookup values are resolved against lookupVector by id, bool values become S
 * or N, and other values are HTML-escaped. The deleted flag and the HTMLtext field are only stored
 * and returned by accessors; toForm builds its own local string.
 */
package it.comune.udine.cmdb.presentation;

import it.comune.udine.cmdb.collection.AssetBean;
import it.comune.udine.cmdb.collection.LookupBean;

import java.util.Enumeration;
import java.util.Vector;

public class BaseDisplay implements HTMLInterface {
	
	private Vector assetVector;
	private Vector lookupVector;
	private String HTMLtext;
		
	//cancellazione record
	private boolean deleted = false;
		
	public BaseDisplay(){
		
	}
	
	public BaseDisplay(Vector assetVector, Vector lookupVector){
		
		this.assetVector = assetVector;
		this.lookupVector = lookupVector;
	}
	
	public BaseDisplay(Vector assetVector, Vector lookupVector,boolean deleted){
		
		this.assetVector = assetVector;
		this.lookupVector = lookupVector;
		this.deleted = deleted;
	}
	
	public String toForm(){
		String HTMLtext = "";
		
		// A null asset vector gives an empty string, not an empty table.
		if(assetVector == null)
			return HTMLtext;
		
		HTMLtext += "<table class=\"show\" cellpadding=\"0\" cellspacing=\"0\">\n";
		Enumeration e = assetVector.elements();
		AssetBean obj= new AssetBean();
		
		while (e.hasMoreElements()) {
					
			obj = (AssetBean)e.nextElement();
					
			if(obj.getBaseDSP().equals("true")){
				
					if (obj.getType().equals("lookup")){ //lookup per la descrizione voce combobox
						
						HTMLtext += "\t<tr><td class=\"td50\">" + obj.getDescription() +"</td>";
						HTMLtext += "<td>";
						
						// lookupVector must be non-null whenever a lookup-typed bean is shown,
						// since elements() is called on it directly.
						Enumeration en = lookupVector.elements();
						LookupBean lb = null;
						
						while(en != null && en.hasMoreElements()){
							
							lb = (LookupBean)en.nextElement();
							
							// With a null value, each lookup entry appends one &nbsp;, so three
							// entries put three non-breaking spaces in the cell.
							if(obj.getValue() == null) {
								HTMLtext += "&nbsp;";		
								continue;
							}
							// The id is turned into a string so it can be compared with the string
							// value, e.g. id 7 matches "7"; the first match ends the scan, and no
							// match leaves the cell empty.
							String id = "" + lb.getId();
							
							if(id.equals(obj.getValue())){
								
								HTMLtext += lb.getDescription();
								break;
							}
							
						}
						
						HTMLtext += "</td>";
						HTMLtext += "</tr>\n";
						
					}else if(obj.getValue()!=null && obj.getType().equals("bool")){
						
						// Only "t" or "true" give S; any other non-null value, such as "f" or "",
						// gives N.
						if (obj.getValue().equals("t") || obj.getValue().equals("true")) {
							HTMLtext += "\t<tr><td class=\"td50\">" + obj.getDescription() +"</td><td>S</td></tr>\n";
						}else{
							HTMLtext += "\t<tr><td class=\"td50\">" + obj.getDescription() +"</td><td>N</td></tr>\n";
						}
						
					}else if((obj.getValue()!=null) && (!obj.getValue().equals(""))){	// campi testuali e numerici				
							
						HTMLtext += "\t<tr><td class=\"td50\">" + obj.getDescription()+"</td><td>" + escapeHtml(obj.getValue()) + "</td></tr>\n";
					}else{
						HTMLtext += "\t<tr><td class=\"td50\">" + obj.getDescription()+"</td><td>&nbsp;</td></tr>\n";
					}
			
			}		
		}
		
		HTMLtext += "</table>\n";
		
		return HTMLtext;
	}

	/**
	 * Replaces the five HTML-special characters with entities, so "a<b" becomes "a&lt;b". The
	 * argument must not be null.
	 */
	private static String escapeHtml(String s) {
		// The buffer starts at the input length and grows as entities lengthen the output.
		StringBuffer sb = new StringBuffer(s.length());
		for (int i = 0; i < s.length(); i++) {
			char c = s.charAt(i);
			switch (c) {
				case '<': sb.append("&lt;"); break;
				case '>': sb.append("&gt;"); break;
				case '&': sb.append("&amp;"); break;
				case '"': sb.append("&quot;"); break;
				case '\'': sb.append("&#39;"); break;
				default: sb.append(c);
			}
		}
		return sb.toString();
	}

	public Vector getAssetVector() {
		return assetVector;
	}

	public void setAssetVector(Vector assetVector) {
		this.assetVector = assetVector;
	}

	public boolean isDeleted() {
		return deleted;
	}

	public void setDeleted(boolean deleted) {
		this.deleted = deleted;
	}

	public String getHTMLtext() {
		return HTMLtext;
	}

	public void setHTMLtext(String ltext) {
		HTMLtext = ltext;
	}

	public Vector getLookupVector() {
		return lookupVector;
	}

	public void setLookupVector(Vector lookupVector) {
		this.lookupVector = lookupVector;
	}
	
	
	
}
