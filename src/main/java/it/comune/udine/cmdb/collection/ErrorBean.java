package it.comune.udine.cmdb.collection;

/**
 * Errore da mostrare all'utente, con la pagina a cui tornare.
 */
public class ErrorBean {

	private String page;
	private Exception exception;

	/**
	 * @param page pagina a cui tornare
	 * @param exception eccezione che ha causato l'errore
	 */
	public ErrorBean(String page, Exception exception) {
		// page is the page the user goes back to, for example "relation.jsp". exception may be
		// null.
		this.page = page;
		this.exception = exception;
	}

	public String getPage() {
		return page;
	}

	/**
	 * @return messaggio dell'eccezione, null se non c'e' eccezione
	 */
	public String getMessage() {
		if (exception == null)
			return null;
		return exception.getMessage();
	}
}
