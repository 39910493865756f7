package it.comune.udine.cmdb.utils;

import it.comune.udine.cmdb.collection.AssetBean;

import java.util.Enumeration;
import java.util.Vector;

/**
 * Classe di utilità utilizzata per modificare l'insieme di campi costituenti un
 * oggetto bean di tipo AssetBean affinchè assumino un valore opportuno nel caso
 * contengano due particolari valori
 */
public class CleaningVector {

	private Vector cleanedVector = null;

	/**
	 * Costruisce un nuovo oggetto di tipo CleaningVector
	 */
	public CleaningVector() {
	}

	/**
	 * Costruisce un nuovo oggetto di tipo CleaningVector e memorizza al suo interno
	 * l'insieme di campi da modificare determinato dall'input 
	 * @param cleanedVector Insieme di campi da modificare
	 */
	public CleaningVector(Vector cleanedVector) {
		this.cleanedVector = cleanedVector;
	}

	/**
	 * Metodo che marca come da eliminare, nell'insieme dei campi contenuti nell'attributo della
	 * classe, quei campi la cui proprietà "value" risulta nulla o vuota.</br> Affinché un
	 * campo con valore "S" (simboleggiante un valore logico vero) possa essere memorizzato
	 * sul DB deve assumere un nuovo valore "t" (simboleggiante un valore logico vero
	 * nel database).</br> Un discorso analogo vale per i campi di valore "N"
	 * (simboleggiante un valore logico falso) che devono assumere un nuovo valore
	 * "f" (simboleggiante un valore logico falso nel database).
	 */
	public Vector getCleanedVector() {

		// Beans are changed in place and the same vector is returned, so cleanedVector must not be
		// null. A second run changes nothing more, since "t" and "f" are left as they are.
		String val = "";
		Enumeration enime = cleanedVector.elements();
		AssetBean bean = null;
		int i = 0;
		while (enime.hasMoreElements()) {
			bean = (AssetBean) enime.nextElement();
			if (bean.getValue() == null) {
				bean.setValue("");
			}
			val = bean.getValue();

			// An empty value, including one that was null, marks the field for deletion. So does
			// IdCategory equal to "0".
			if (val.length() == 0)
				bean.setToDelete(true);
			else if (bean.getName().equals("IdCategory")
					&& bean.getValue().equals("0"))
				bean.setToDelete(true);
			else {
				// Only "S" and "N" are converted for bool fields; any other value stays as given.
				if (bean.getType().equals("bool")) {
					if (val.equals("S"))
						bean.setValue("t");
					else if (val.equals("N"))
						bean.setValue("f");
				} else
					bean.setValue(val);

			}
			i++;
		}
		return this.cleanedVector;
	}

	public void setCleanedVector(Vector cleanedVector) {
		this.cleanedVector = cleanedVector;
	}

}
