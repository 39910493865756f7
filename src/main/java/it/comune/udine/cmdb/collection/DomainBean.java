/*
 * Holds a domain, the kind of relation between a start class and an end class, with a description
 * for each direction of reading it, as plain properties with no checks.
 */
package it.comune.udine.cmdb.collection;

/**
 * Dati di un dominio (tipo di relazione tra due classi).
 */
public class DomainBean {

	private int id;
	private String name;
	private String directDescription;
	private String inverseDescription;
	private String startClass;
	private String endClass;
	/**
	 * Any string is stored; the "c1:c2" form is neither parsed nor enforced here.
	 */
	private String cardinality;
	private String status;

	public int getId() {
		return id;
	}

	public void setId(int id) {
		this.id = id;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getDirectDescription() {
		return directDescription;
	}

	public void setDirectDescription(String directDescription) {
		this.directDescription = directDescription;
	}

	public String getInverseDescription() {
		return inverseDescription;
	}

	public void setInverseDescription(String inverseDescription) {
		this.inverseDescription = inverseDescription;
	}

	public String getStartClass() {
		return startClass;
	}

	public void setStartClass(String startClass) {
		this.startClass = startClass;
	}

	public String getEndClass() {
		return endClass;
	}

	public void setEndClass(String endClass) {
		this.endClass = endClass;
	}

	/**
	 * @return cardinalita' nella forma "c1:c2", ad esempio "1:N"
	 */
	public String getCardinality() {
		return cardinality;
	}

	public void setCardinality(String cardinality) {
		this.cardinality = cardinality;
	}

	public String getStatus() {
		return status;
	}

	public void setStatus(String status) {
		this.status = status;
	}
}
