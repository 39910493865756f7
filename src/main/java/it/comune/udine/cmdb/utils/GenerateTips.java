package it.comune.udine.cmdb.utils;

import it.comune.udine.cmdb.collection.RelationBean;

import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Vector;

/**
 * Classe di utilità che a partire da un vettore di relazioni di tipo RelationBean
 * genera e gestisce un insieme di tooltip attraverso la gestione di un insieme di
 * oggetti di tipo RelationBean.
 */
public class GenerateTips {

		private Vector relationVector;
		private Hashtable tips;
	
		/**
		 * Costruisce un nuovo oggetto di tipo GenerateTips
		 */
			public GenerateTips() {
			
		   }
			/**
			 * Costruisce un nuovo oggetto di tipo GenerateTips ed inizializza l'insieme
			 * di tooltip sulla base di un insieme di relazioni determinato dall'input.
			 * @param relationVector Insieme di relazioni
			 */
			public GenerateTips(Vector relationVector) {
				// Rows for the same class/object pair must be adjacent in the vector. A pair seen
				// again after a different one restarts its count and overwrites its tip with a
				// single line.
				this.relationVector=relationVector;
				this.tips = new Hashtable();
		
					
				Enumeration eni = relationVector.elements();
				RelationBean rb=null;
				int idclass=0;
				int idobj=0;
				String testo="";
				int count=0;
				if(relationVector==null) System.out.println("GT vector null");
				String domdes="";
				String cdes="";
				String code="";
				String desc="";
				while(eni.hasMoreElements()) {
					rb=(RelationBean) eni.nextElement();
					domdes=rb.getDomainDescription();
					cdes=rb.getClassDescription();
					code=rb.getCode();
					desc=rb.getDescription();
					if(domdes==null) domdes="";
					if(cdes==null) cdes="";
					if(code==null) code="";
					if(desc==null) desc="";
					// ASCII single quote, double quote and space. Quotes become spaces, so the tip
					// text never contains a quote character.
					char sq=39;
					char dq=34;
					char sp=32;
		
					// Tips are keyed "classId-objId", for example "3-7".
					if(rb.getClassId()==idclass && rb.getObjId()==idobj) {
						count+=1;
						// A pair gets at most three lines. The fourth row appends "<br>....." and
						// later rows are ignored, so five rows for "3-7" give three lines plus the
						// marker.
						if(count<4) {
							testo+="<br>"+domdes+" - "+cdes+" - "+code+" - "+desc;
							testo=testo.replace(dq,sp);
							testo=testo.replace(sq,sp);
							tips.put( idclass+"-"+idobj,testo);
							}
							else if(count==4) {
									testo+="<br>.....";
									tips.put( idclass+"-"+idobj,testo);
								}
					}
					else { //nuovo id
						count=1;
						idclass=rb.getClassId();
						idobj=rb.getObjId();
						testo=domdes+" - "+cdes+" - "+code+" - "+desc;
						testo=testo.replace(dq,sp);
						testo=testo.replace(sq,sp);
						tips.put( idclass+"-"+idobj, testo);
					}
				}
	
		}

		public Vector getRelationVector() {
			return relationVector;
		}

		public void setRelationVector(Vector relationVector) {
			this.relationVector = relationVector;
		}

		public Hashtable getTips() {
			return tips;
		}

		public void setTips(Hashtable tips) {
			this.tips = tips;
		}
		
	
}
