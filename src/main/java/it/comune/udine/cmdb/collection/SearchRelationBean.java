package it.comune.udine.cmdb.collection;

/**
 * Relazione offerta come criterio nella maschera di ricerca.
 */
public class SearchRelationBean {

	private String domain;
	private String inputName;
	private String nameToSearch;
	private boolean direct;
	/**
	 * The constructor does not set this field, so it stays null until setDomainRealName is called.
	 * The other fields have no setters and are fixed at construction.
	 */
	private String domainRealName;

	/**
	 * @param domain descrizione del dominio nel verso della relazione, mostrata come etichetta
	 * @param inputName nome del campo del form
	 * @param nameToSearch nome della classe all'altro capo del dominio
	 * @param direct true per il verso diretto, false per l'inverso
	 */
	public SearchRelationBean(String domain, String inputName, String nameToSearch,
			boolean direct) {
		this.domain = domain;
		this.inputName = inputName;
		this.nameToSearch = nameToSearch;
		this.direct = direct;
	}

	public String getDomain() {
		return domain;
	}

	public String getInputName() {
		return inputName;
	}

	public String getNameToSearch() {
		return nameToSearch;
	}

	public boolean isDirect() {
		return direct;
	}

	public String getDomainRealName() {
		return domainRealName;
	}

	public void setDomainRealName(String domainRealName) {
		this.domainRealName = domainRealName;
	}
}
