package it.comune.udine.cmdb.actions;

import it.comune.udine.cmdb.action_forms.SearchForm;
import it.comune.udine.cmdb.collection.SearchRelationBean;

import java.util.Enumeration;
import java.util.Vector;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import org.apache.struts.action.ActionForm;
import org.apache.struts.action.ActionForward;
import org.apache.struts.action.ActionMapping;

/**
 * Ricerca a tabella (search.jsp): filter, nofilter e search sono quelli delle schede; in più
 * display (Mostra tutto) e i filtri sulle relazioni (campi dom1..domN).
 */
public class SearchAction extends CardAction {

	public ActionForward display (
			ActionMapping		mapping,
			ActionForm 			form,
			HttpServletRequest 	request,
			HttpServletResponse response
			)	throws Exception {
		System.out.println("**DISPLAY**");
		// reset() ha già letto showAll dalla richiesta
		return mapping.findForward("display");
	}

	/**
	 * Per ogni campo domN compilato dal popup (righe "attributo operatore valore") tiene solo le
	 * schede collegate nel dominio a una scheda della classe collegata che soddisfa le condizioni.
	 */
	protected Vector relationFilter(HttpServletRequest request, ActionForm form) {
		Vector filterVector = new Vector();
		Enumeration en = ((SearchForm) form).getSearchRelationVector().elements();
		while (en.hasMoreElements()) {
			SearchRelationBean sr = (SearchRelationBean) en.nextElement();
			String text = request.getParameter(sr.getInputName());
			if (text == null || text.trim().equals(""))
				continue;
			String related = "SELECT \"Id\" FROM \"" + sr.getNameToSearch().replace("\"", "\"\"")
					+ "\" WHERE \"Status\"='A'";
			String[] lines = text.trim().split("\\s*\n\\s*");
			for (int i = 0; i < lines.length; i++)
				related += " AND " + condition(lines[i]);
			filterVector.add("\"Id\" IN (SELECT idobj1 FROM relationlist WHERE status='A' AND domainname='"
					+ sr.getDomainRealName().replace("'", "''") + "' AND direct=" + sr.isDirect()
					+ " AND idobj2 IN (" + related + "))");
		}
		return filterVector;
	}

	// una riga "attributo operatore valore" come condizione SQL, con gli operatori del filtro
	private static String condition(String line) {
		int sp = line.indexOf(' ');
		String target = "\"" + line.substring(0, sp).replace("\"", "\"\"") + "\"";
		String rest = line.substring(sp + 1);
		String op = rest.startsWith("inizia con ") ? "inizia con" : rest.substring(0, rest.indexOf(' '));
		String value = rest.substring(op.length() + 1).replace("'", "''");
		if (op.equals("contiene"))
			return target + " LIKE '%" + value + "%'";
		if (op.equals("inizia con"))
			return target + " LIKE '" + value + "%'";
		return target + (op.equals("<") || op.equals(">") ? op : "=") + "'" + value + "'";
	}
}
