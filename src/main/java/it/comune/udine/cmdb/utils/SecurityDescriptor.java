package it.comune.udine.cmdb.utils;

import it.comune.udine.cmdb.collection.SecurityBean;

import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Vector;

/**
 * Classe di utilità che consente di fornire all'utente i livelli di sicurezza
 * (in lettura, lettura e scrittura, no accesso) delle classi.
 */
public class SecurityDescriptor {

		private int id;
		private String userName;
		private String description;
		private boolean administrator=false;
		private boolean fullOperator=false;
		private SecurityBean fullOperatorBean;
		
		/**
		 * Keys are both class names and class ids as strings, each mapped to its SecurityBean. The
		 * first bean seen for a key wins.
		 */
		private Hashtable permission=new Hashtable();
		private Vector permitVector;

		/**
		 * Costruisce un nuovo oggetto di tipo SecurityDescriptor
		 */
			public SecurityDescriptor() {
				super();
			}

			/**
			 * Costruisce un nuovo oggetto di tipo SecurityDescriptor e inizializza
			 * utilizzando i valori dei singoli parametri
			 * @param userName Nome utente di accesso al sistema
			 * @param description Ruolo ricoperto dall'utente all'interno del sistema
			 * @param administrator true se l'utente può agire come amministratore
			 */
			public SecurityDescriptor(String userName, String description, boolean administrator){
				this.userName=userName;
				this.description=description;
				this.administrator=administrator;
			}
			
			/**
			 * Costruisce un nuovo oggetto di tipo SecurityDescriptor e inizializza
			 * utilizzando i valori dei singoli parametri
			 * @param userName Nome utente di accesso al sistema
			 * @param description Ruolo ricoperto dall'utente all'interno del sistema
			 * @param administrator true se l'utente può agire come amministratore
			 * @param permitVector Insieme dei livelli di accesso della risorsa da parte
			 * dell'utente
			 * @see SecurityDescriptor#setPermitVector(Vector)
			 */
			public SecurityDescriptor(String userName, String description, boolean administrator, Vector permitVector){
				this.userName=userName;
				this.description=description;
				this.administrator=administrator;
				SecurityBean sb=null;
				// Administrators get no table because isAllowed returns true for them before
				// consulting it. This constructor does not store permitVector, so getPermitVector
				// returns null afterwards.
				if(permitVector!=null && !administrator){
					
					Enumeration en=permitVector.elements();
					while(en.hasMoreElements()){
						sb=(SecurityBean)en.nextElement();
						// A bean with class id 0 grants its level for every class. Processing
						// stops at it, so later beans are ignored and entries added earlier are
						// never consulted.
						if(sb.getClassId()==0){
							this.fullOperator=true;
							fullOperatorBean=sb;
							return; // non possiede un vettore di sicurezza specifico 
											// è full operator
						}
						else{
							if(sb.getClassId()!=0 && !permission.containsKey(sb.getClassName()))
								permission.put(sb.getClassName(),sb);
							if(sb.getClassId()!=0 && !permission.containsKey(sb.getClassId()+""))
								permission.put(sb.getClassId()+"",sb);
						}
					}
				}
			}

			
				/**
				 * Metodo che verifica se è possibile operare sulla classe con nome e identificativo
				 * anagrafico del tipo di utente
				 * @param className Nome della classe sul quale è interessato ad operare
				 * @param level Livello di operatività di accesso alla classe
				 * @return True se può operare sull'oggetto
				 */
				public boolean isAllowed(String className,int level){
					SecurityBean sb=null;
					// Checks run in order: administrator, then full operator, then the per-class
					// entry. A class with no entry is denied.
					if(this.administrator) return true;
					if(this.fullOperator){
						sb=fullOperatorBean;
						// Access is granted when the stored level is at least the requested one: a
						// stored 2 allows level 1 or 2, but not 3.
						if(sb.getLevel()>=level) return true;
						else return false;
					}
					else{
						if(permission.containsKey(className)){
							sb = (SecurityBean)permission.get(className);
							if(sb.getLevel()>=level) return true;
							else return false;
						}
						else return false;
					}
				}

				/**
				 * Metodo che verifica se è possibile operare sulla classe con nome e identificativo
				 * anagrafico del tipo di utente
				 * @param classId Identificativo della classe sul quale è interessato ad operare
				 * @param level Livello di operatività di accesso alla classe
				 * @return True se può operare sull'oggetto
				 */
				public boolean isAllowed(int classId,int level){
					SecurityBean sb=null;
					if(this.administrator) return true;
					if(this.fullOperator){
						sb=fullOperatorBean;
						if(sb.getLevel()>=level) return true;
						else return false;
					}
					else{
						// Ids are looked up as their decimal string, the same key form built from
						// getClassId.
						if(permission.containsKey(classId+"")){
							sb = (SecurityBean)permission.get(classId+"");
							if(sb.getLevel()>=level) return true;
							else return false;
						}
						else return false;
					}
				}

				/**
				 * This reads the administrator flag, so setAdministrator must be called first for
				 * the table to be skipped. The table is rebuilt, but fullOperator is never cleared
				 * here, so an earlier true persists.
				 */
				public void setPermitVector(Vector permitVector) {
					this.permitVector = permitVector;
					SecurityBean sb=null;
					this.permission=new Hashtable();
					if(permitVector !=null && !this.administrator){
				
						Enumeration en=permitVector.elements();
						while(en.hasMoreElements()){
							sb=(SecurityBean)en.nextElement();
							System.out.println("set permitvector "+sb.getClassId());
							if(sb.getClassId()==0){
								this.fullOperator=true;
								fullOperatorBean=sb;
								return; // non possiede un vettore di sicurezza specifico 
												// è full operator
							}
							else{	
								System.out.println("fullOp= "+this.fullOperator);
								if(sb.getClassId()!=0 && !permission.containsKey(sb.getClassName()))
									permission.put(sb.getClassName(),sb);
								if(sb.getClassId()!=0 && !permission.containsKey(sb.getClassId()+""))
									permission.put(sb.getClassId()+"",sb);
							}
						}
					}
				}

				/**
				 * Metodo che consente di ottenere i livelli di accesso della classi da parte dell'utente.
				 * @return i livelli di accesso
				 * @see SecurityBean
				 */
				public Vector getPermitVector(){
					return this.permitVector;
				}

			public String getDescription() {
				return description;
			}

			public void setDescription(String description) {
				this.description = description;
			}

			public int getId() {
				return id;
			}

			public void setId(int id) {
				this.id = id;
			}

			/**
			 * Returns the live table, and isAllowed reads whatever it holds.
			 */
			public Hashtable getPermission() {
				return permission;
			}

			public void setPermission(Hashtable permission) {
				this.permission = permission;
			}

			public String getUserName() {
				return userName;
			}

			public void setUserName(String userName) {
				this.userName = userName;
			}

			public boolean isAdministrator() {
				return administrator;
			}
	
			/**
			 * Metodo che consente di impostare se l'utente al quale si riferisce l'oggetto
			 * é l'amministratore del sisitema.
			 * @param administrator valore true se l'utente è l'amministratore, false altrimenti.
			 */
			public void setAdministrator(boolean administrator) {
				this.administrator = administrator;
			}


		/**
		 * True se l'utente al quale si riferisce l'oggetto è full operator
		 */
		public boolean isFullOperator() {
			return fullOperator;
		}

		/**
		 * Setting true does not set fullOperatorBean, yet isAllowed reads that bean's level
		 * whenever this flag is true.
		 */
		public void setFullOperator(boolean fullOperator) {
			this.fullOperator = fullOperator;
			System.out.println("setting fullOp="+this.fullOperator);
		}

				


}
