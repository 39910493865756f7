package it.comune.udine.cmdb.collection;

import java.util.Enumeration;
import java.util.Vector;

/**
 * Filtro sulle schede di una classe: le schede ammesse sono quelle con gli id
 * contenuti in rowIdVector.
 */
public class FilterBean {

	private String className;
	private Vector rowIdVector;

	/**
	 * @param className nome della classe
	 * @param rowIdVector Vector di IdBean con gli id delle schede ammesse
	 */
	public FilterBean(String className, Vector rowIdVector) {
		this.className = className;
		this.rowIdVector = rowIdVector;
	}

	public String getClassName() {
		return className;
	}

	public Vector getRowIdVector() {
		return rowIdVector;
	}

	/**
	 * Query che sostituisce SELECT "Id" FROM "classe" WHERE "Status"='A'
	 * restringendola agli id del filtro.
	 */
	public String getQuery() {
		return "SELECT \"Id\" FROM " + from();
	}

	/**
	 * Query del report, SELECT ... FROM "classe" WHERE "Status"='A', ristretta agli id del filtro:
	 * le colonne restano quelle di reportQuery, nell'ordine che CMDBclass.selectCards legge.
	 */
	public String getReportQuery(String reportQuery) {
		// reportQuery must already end in a WHERE clause, because only " AND ..." is appended. For
		// example, ids 3 and 5 give AND "Id" IN (3,5).
		return reportQuery + " AND " + idCondition();
	}

	private String from() {
		// The class name is quoted with inner quotes doubled, so a"b becomes "a""b".
		return "\"" + className.replace("\"", "\"\"") + "\" WHERE \"Status\"='A' AND " + idCondition();
	}

	private String idCondition() {
		// A null or empty list gives 1=0, so the filter admits no card at all instead of every
		// card.
		if (rowIdVector == null || rowIdVector.isEmpty())
			return "1=0";
		StringBuffer ids = new StringBuffer();
		Enumeration en = rowIdVector.elements();
		while (en.hasMoreElements()) {
			if (ids.length() > 0)
				ids.append(",");
			ids.append(((IdBean) en.nextElement()).getId());
		}
		return "\"Id\" IN (" + ids + ")";
	}
}
