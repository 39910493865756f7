package it.comune.udine.cmdb.actions;

import it.comune.udine.cmdb.action_forms.SearchForm;
import it.comune.udine.cmdb.collection.SearchRelationBean;
import it.comune.udine.cmdb.db.DBService;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Types;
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
	 * La pagina dei risultati lascia in sessione mode=show, mentre i filtri sulle relazioni sono
	 * quelli del form del filtro: il form si ricarica in modalita' filtro prima di filtrare.
	 */
	public ActionForward filter (
			ActionMapping		mapping,
			ActionForm 			form,
			HttpServletRequest 	request,
			HttpServletResponse response
			)	throws Exception {
		// Set before reset() so the reload runs in filter mode and not in the show mode left by
		// the results page.
		request.getSession().setAttribute("mode", "filter");
		((SearchForm) form).reset(mapping, request);
		return super.filter(mapping, form, request, response);
	}

	/**
	 * Per ogni campo domN compilato dal popup (righe "attributo operatore valore") tiene solo le
	 * schede collegate nel dominio a una scheda della classe collegata che soddisfa le condizioni.
	 */
	protected Vector relationFilter(HttpServletRequest request, ActionForm form) throws SQLException {
		// Each filled field adds one "Id" IN (...) condition to the returned vector. The
		// conditions are kept separate.
		Vector filterVector = new Vector();
		DBService db = (DBService) servlet.getServletContext().getAttribute("db");
		Enumeration en = ((SearchForm) form).getSearchRelationVector().elements();
		while (en.hasMoreElements()) {
			SearchRelationBean sr = (SearchRelationBean) en.nextElement();
			String text = request.getParameter(sr.getInputName());
			// An empty or blank field adds no condition, so the field does not restrict the cards.
			if (text == null || text.trim().equals(""))
				continue;
			// The class name becomes a quoted identifier with inner quotes doubled, so a"b becomes
			// "a""b". The domain and direction are parameters 1 and 2.
			String query = "SELECT r.idobj1 FROM relationlist r JOIN \"" + sr.getNameToSearch().replace("\"", "\"\"")
					+ "\" t ON t.\"Id\"=r.idobj2 WHERE r.status='A' AND r.domainname=? AND r.direct=? AND t.\"Status\"='A'";
			Vector values = new Vector();
			// Whitespace around line breaks is dropped. For example, "Nome = x \n Anno > 2" gives
			// two lines and two AND conditions.
			String[] lines = text.trim().split("\\s*\n\\s*");
			for (int i = 0; i < lines.length; i++)
				query += " AND " + condition(lines[i], values);
			// Starting from "0" keeps the IN list valid SQL when no card matches, so it gives IN
			// (0).
			String ids = "0";
			Connection con = db.getConnection();
			PreparedStatement stm = null;
			ResultSet rs = null;
			try {
				stm = con.prepareStatement(query);
				stm.setString(1, sr.getDomainRealName());
				stm.setBoolean(2, sr.isDirect());
				for (int i = 0; i < values.size(); i++)
					stm.setObject(i + 3, values.elementAt(i), Types.OTHER);
				rs = stm.executeQuery();
				while (rs.next())
					ids += "," + rs.getInt(1);
			} finally {
				DBService.close(rs, stm, con);
			}
			filterVector.add("\"Id\" IN (" + ids + ")");
		}
		return filterVector;
	}

	// una riga "attributo operatore valore" come condizione SQL; il valore va fra i parametri,
	// senza tipo, perché PostgreSQL lo legga come il tipo della colonna
	private static String condition(String line, Vector values) {
		// A line with no space, or an operator with no value after it, makes substring throw
		// StringIndexOutOfBoundsException.
		int sp = line.indexOf(' ');
		String target = "t.\"" + line.substring(0, sp).replace("\"", "\"\"") + "\"";
		String rest = line.substring(sp + 1);
		// "inizia con" contains a space, so it is checked before the operator is cut at the next
		// space. For example, "Nome inizia con ab" gives op "inizia con" and value "ab%".
		String op = rest.startsWith("inizia con ") ? "inizia con" : rest.substring(0, rest.indexOf(' '));
		String value = rest.substring(op.length() + 1);
		// "contiene" wraps the value on both sides, so "x" becomes "%x%".
		if (op.equals("contiene"))
			value = "%" + value + "%";
		else if (op.equals("inizia con"))
			value = value + "%";
		values.add(value);
		// The column is cast to text so LIKE also works on columns that are not text.
		if (op.equals("contiene") || op.equals("inizia con"))
			return target + "::text LIKE ?";
		// Only < and > are passed through. Any other operator, "=" included, becomes equality.
		return target + (op.equals("<") || op.equals(">") ? op : "=") + "?";
	}
}
