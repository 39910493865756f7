package it.comune.udine.cmdb.utils;

import java.io.File;
import java.util.Collection;
import java.util.LinkedList;

import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.NodeList;

/**
 * Classe utilizzata per fornire l'insieme dei nomi delle classi gestite dagli
 * oggetti di tipo ManagerEJB. Tale insieme di nomi &egrave; memorizzato in un file
 * XML.
 */
public class ManagersList {

	Collection list;

	/**
	 * Costruisce un nuovo oggetto di tipo ManagersList
	 */
	public ManagersList() {
	}

	/**
	 * Costruisce un oggetto di tipo ManagersList ed inizializza l'insieme delle classi
	 * gestite leggendo un file xml il cui percorso viene costruito a partire del
	 * nome della sottocartella costituente il nome dell'applicazione 
	 * @param url nome del percorso della sottocartella costituente il nome
	 * dell'applicazione
	 */
	public ManagersList(String url) {
		// The list is created before parsing, so after this constructor it is never null. The
		// no-argument constructor leaves it null.
		list = new LinkedList();
		try {
			File file = new File( url + "/WEB-INF/cmdbmanagers.xml"); // nome del file xml
			// If the parser rejects any of the features set below, the exception goes to the catch
			// and the list stays empty.
			DocumentBuilderFactory factory = DocumentBuilderFactory.newInstance();
			// nessuna risoluzione di entità esterne
			factory.setFeature("http://xml.org/sax/features/external-general-entities", false);
			factory.setFeature("http://xml.org/sax/features/external-parameter-entities", false);
			factory.setFeature("http://apache.org/xml/features/nonvalidating/load-external-dtd", false);
			factory.setExpandEntityReferences(false);
			DocumentBuilder builder = factory.newDocumentBuilder();
			Document document = builder.parse(file);
			// Takes every manager element at any depth, in document order, and keeps only its name
			// attribute.
			NodeList nodeList = document.getElementsByTagName("manager");
			for (int i = 0; i < nodeList.getLength(); i++) {
				Element curElm = (Element) nodeList.item(i);
				String cur = curElm.getAttribute("name");
				System.out.println("ManagerList cur="+cur);
				list.add(cur);
			}
		} catch (Exception e) {
			// Any failure, such as a missing file or malformed XML, is printed and swallowed, and
			// the list keeps whatever was added so far.
			e.printStackTrace();
		}
	}

	/**
	 * Restituisce l'insieme delle classi gestite dagli ejb manager
	 * @return insieme delle classi gestite dagli ejb manager
	 */
	public Collection getList() {
		return list;
	}

	/**
	 * Modifica l'insieme delle classi gestite dagli ejb manager
	 * @param list Nuovo insieme delle classi gestite dagli ejb manager
	 */
	public void setList(Collection list) {
		this.list = list;
	}

}
