package it.comune.udine.cmdb.utils;

import it.comune.udine.cmdb.collection.ClassBean;
import it.comune.udine.cmdb.collection.InheritsBean;

import java.util.Collection;
import java.util.HashSet;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.Vector;

/**
 * Classe di utilità utilizzata per costruire l'albero delle classi del modello.
 * La classe memorizza l'insieme di tutte le relazioni tra le classi, l'insieme 
 * delle classi che hanno classi ad esse collegate e per ogni classe contenuta in questo
 * insieme fornisce l'insieme delle sue classi collegate.
 */
public class AllChildren {
	/**
	 * Every element must be an InheritsBean, since getChildrenOf casts each one.
	 */
	private Vector children;

	/**
	 * Holds parent class names as strings; hasSuperClass compares ClassBean names against it.
	 */
	private HashSet superSet; // repository di tutti i parent presenti

	/**
	 * Crea un nuovo oggetto di tipo AllChildren
	 */
	public AllChildren() {
	}

	/**
	 * Crea un nuovo oggetto di tipo AllChildren e memorizza la lista di tutte le relazioni
	 * tra le classi del modello.
	 * @param children Lista di tutte le relazioni tra le classi del modello.
	 */
	public AllChildren(Vector children) {
		this.children = children;
	}

	/**
	 * Crea un nuovo oggetto di tipo AllChildren, memorizza la lista di tutte le relazioni
	 * tra le classi del modello e la lista di tutte le classi che con relazioni ad esse
	 * collegate.
	 * @param children Lista di tutte le relazioni tra le classi del modello.
	 * @param superSet Lista di tutte le classi che figurano come padri in ciascuna
	 * relazione.
	 */
	public AllChildren(Vector children, HashSet superSet) {
		this.children = children;
		this.superSet = superSet;
	}

	/**
	 * Metodo che restituisce tutti i figli di un parent.
	 * @param name Nome del padre di cui si vogliono conoscere i figli
	 */
	public LinkedList getChildrenOf(String name) {
		// Each relation whose parent equals name yields a new ClassBean, in vector order, and
		// duplicate relations give duplicate entries. A null children vector gives an empty list,
		// never null. A relation with a null parent throws.
		InheritsBean inh = null;
		ClassBean cb = null;
		LinkedList result = new LinkedList();
		if (children != null) {
			Iterator ite = children.iterator();
			while (ite.hasNext()) {
				inh = (InheritsBean) ite.next();
				if (inh.getParent().equals(name)) {
					cb = new ClassBean();
					cb.setName(inh.getChild());
					cb.setDescription(inh.getChildDescription());
					result.add(cb);
				}
			}
			return result;
		} else {
			return result;
		}

	}

	/**
	 * Metodo che sulla base di una lista di classi restituisce la prima
	 * classe della lista che figura come padre in una relazione.
	 * @param toTest Lista di classi da verificare.
	 * @return Prima classe di toTest presente tra i padri, null se nessuna
	 * @see ClassBean
	 */
	public ClassBean hasSuperClass(Collection toTest) {
		ClassBean cb = null;
		// Needed because cb still holds the last element tested when nothing matches. Without the
		// flag, that element would be returned instead of null.
		boolean found = false;
		if (toTest != null) {
			Iterator ite = toTest.iterator();
			while (ite.hasNext()) {
				cb = (ClassBean) ite.next();
				// superSet must be set before calling with a non-empty collection.
				if (superSet.contains(cb.getName())) {
					found = true;
					break;
				}
			}
		}
		if (found) {
			return cb;
		} else {
			return null;
		}
	}

	public HashSet getSuperSet() {
		return superSet;
	}

	public void setSuperSet(HashSet superSet) {
		this.superSet = superSet;
	}

	public Vector getChildren() {
		return children;
	}

	public void setChildren(Vector children) {
		this.children = children;
	}

}
