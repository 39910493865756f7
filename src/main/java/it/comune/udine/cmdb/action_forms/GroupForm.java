/*
 * Prepares the group security page on every Struts reset. All security rows are loaded, and the
 * current group is taken from the request parameter, then the session, then the first row. The
 * rows of that group become the policy table, and one row per distinct group name feeds the group
 * selector. fullOperator is derived from the group's policies, and an HTMLgroup is built with
 * almost every header control hidden.
 */
package it.comune.udine.cmdb.action_forms;

import it.comune.udine.cmdb.collection.SecurityBean;
import it.comune.udine.cmdb.db.DBService;
import it.comune.udine.cmdb.elements.CMDBgroup;
import it.comune.udine.cmdb.presentation.HTMLgroup;

import java.sql.SQLException;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Vector;

import javax.servlet.http.HttpServletRequest;

import org.apache.struts.action.ActionForm;
import org.apache.struts.action.ActionMapping;

public class GroupForm extends ActionForm {


	static final long serialVersionUID = 1L;
	private String method; 
	private HTMLgroup presentation; 
	private Vector policyVector;
	private Vector groupsVector;
	private String group;
	private String search;
	private String target;
	private boolean fullOperator=false;
	private String all;
	
	
				 public void reset(ActionMapping mapping, HttpServletRequest request)
				    {
					 	method="";
					 	fullOperator=false;
						System.out.println("**GROUPFORM RESET**");
						//prendo la connessione
						DBService db = (DBService) 	servlet.getServletContext().getAttribute("db");
						// groupsVector holds SecurityBean rows that can repeat a group name, one
						// per policy, which is why the loop below both filters and de-duplicates
						// by group.
						groupsVector = new Vector();
						CMDBgroup GROUP = new CMDBgroup(db);
						//seleziono tutti i gruppi che ci sono nella tabella
						try {
							groupsVector = GROUP.selectAllGroup();
						} catch (SQLException e) {
							throw new RuntimeException(e);
						}
						SecurityBean sb = null;
						
						//leggo il nome del gruppo dai parametri 
				        if(request.getParameter("group")!=null)
				        {
				        	group = request.getParameter("group");
				        	request.getSession().setAttribute("group", group);
				        }
				        //la leggo dalla sessione se non ce l'ho
				        else if(request.getSession().getAttribute("group")!=null)
				        {
				        	group=(String) request.getSession().getAttribute("group");
				        }//altrimenti ci metto il primo
				        else 	group = ((SecurityBean) groupsVector.elementAt(0)).getGroup();
						
				        
				        //seleziono tutte le policy di quel gruppo 
							policyVector=new Vector();
							// gn maps each group name to the first bean seen for it. Hashtable
							// does not keep insertion order, so selector order is not defined.
							Hashtable gn = new Hashtable();
							Enumeration en= groupsVector.elements();
							sb=null;
							while(en.hasMoreElements())
							{
								sb=(SecurityBean)en.nextElement();
								if(sb.getGroup().equals(group))
									policyVector.add(sb); //aggiungo i bean per generare le righe della tabella
								if(!gn.containsKey(sb.getGroup()))
									gn.put(sb.getGroup(), sb);
							}
						
							
							//seleziono tutti i nomi dei gruppi per visualizzarli nella select
							Vector groupNamesVector= new Vector();
							en = gn.elements();
							while(en.hasMoreElements())
							{
								sb =(SecurityBean) en.nextElement();
								groupNamesVector.add(sb);
							}
							
							//se il gruppo ha una policy non amministrativa senza classe
							//(relazioni per tutte le classi) imposto fullOperator
							if(policyVector.size()>0)
							{	en = policyVector.elements();
								while(en.hasMoreElements())
								{
									sb = (SecurityBean) en.nextElement();
									// The first non-administrator policy with classId 0 is enough;
									// the loop stops there.
									if(!sb.isAdministrator() && sb.getClassId()==0)
									{
										fullOperator=true;
										break;
									}
								}
							}
							System.out.println("fullOperator="+fullOperator);
						    // presentation is rebuilt on every reset from the current group, the
						    // distinct group names and that group's policies.
						    this.presentation = new HTMLgroup(group, groupNamesVector, policyVector);
						
						   this.presentation.setFullOperator(fullOperator);
						    
							//nella presentazione tabella andiamo a togliere i bottoni non necessari
							this.presentation.getHeader().getCreate().setUrl("");
							this.presentation.getHeader().getModify().setVisible(false);
							this.presentation.getHeader().getFilter().setVisible(false);
							this.presentation.getHeader().getNofilter().setVisible(false);
							this.presentation.getHeader().getCheckFilter().setVisible(false);
							this.presentation.getHeader().getDelete().setVisible(false);
							this.presentation.getHeader().getFirst().setVisible(false);
							this.presentation.getHeader().getPrev().setVisible(false);
							this.presentation.getHeader().getPage().setVisible(false);
							this.presentation.getHeader().getNext().setVisible(false);
							this.presentation.getHeader().getLast().setVisible(false);
							this.presentation.getHeader().getLabel().setVisible(false);
						
				    }
				 

				public String getMethod() {
					return method;
				}
				public void setMethod(String method) {
					this.method = method;
				}
				public String getGroup() {
					return group;
				}
				public void setGroup(String group) {
					this.group = group;
				}
				public String getSearch() {
					return search;
				}
				public void setSearch(String search) {
					this.search = search;
				}
				public String getTarget() {
					return target;
				}
				public void setTarget(String target) {
					this.target = target;
				}
				public Vector getGroupsVector() {
					return groupsVector;
				}
				public void setGroupsVector(Vector groupsVector) {
					this.groupsVector = groupsVector;
				}
				public Vector getPolicyVector() {
					return policyVector;
				}
				public void setPolicyVector(Vector policyVector) {
					this.policyVector = policyVector;
				}
				public boolean isFullOperator() {
					return fullOperator;
				}
				/**
				 * reset sets fullOperator back to false and recomputes it, so a value set here
				 * does not survive the next reset.
				 */
				public void setFullOperator(boolean fullOperator) {
					this.fullOperator = fullOperator;
				}
				public String getAll() {
					return all;
				}
				public void setAll(String all) {
					this.all = all;
				}
				public HTMLgroup getPresentation() {
					return presentation;
				}
				public void setPresentation(HTMLgroup presentation) {
					this.presentation = presentation;
				}

}
