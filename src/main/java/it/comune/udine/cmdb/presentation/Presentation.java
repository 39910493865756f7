package it.comune.udine.cmdb.presentation;

/**
Interfaccia che consente di determinare la forma da dare all'oggetto quando deve 
essere visualizzato in una pagina HTML
*/

public interface Presentation {

	/**
	@return Rappresentazione in formato html dell'oggetto in fase di creazione di 
	una scheda*/
	public String toCardCreate();
	/**
	@return Rappresentazione in formato html dell'oggetto in fase di filtro di 
	una scheda*/
	public String toCardFilter();
	/**
	@return Rappresentazione in formato html dell'oggetto in fase di creazione di 
	una sola scheda*/
	public String toCardForm();
	/**
	@return Rappresentazione in formato html dell'oggetto in fase di modifica di 
	una scheda*/
	public String toCardModify();
	/**
	@return Rappresentazione in formato html dell'oggetto in fase di visualizzzazione 
	delle note di una scheda*/
	public String toNote();
	/**
	@return Rappresentazione in formato html dell'oggetto in fase di filtro di 
	una tabella*/
	public String toSearchFilter();
	/**
	@return Rappresentazione in formato html dell'oggetto in tabella*/
	public String toSearchTable();
	/**
	@return Rappresentazione in formato html dell'oggetto in formato elenco puntato*/
	public String toSearchPopup();
	/**
	@return Rappresentazione in formato html dell'oggetto ad uso della tabella 
	dello storico dell'oggetto*/
	public String toHistoryTable();
	/**
	@return Rappresentazione in formato html dell'oggetto ad uso dell'elenco dello 
	storico dell'oggetto*/
	public String toHistoryPopup();
	/**
	@return Rappresentazione in formato html dell'oggetto ad uso della tabella 
	delle relazioni in cui è coinvolto*/
	public String toRelationTable();

	/**
	@return Rappresentazione in formato html di un avviso di errore*/
	public String toWarning();

}
