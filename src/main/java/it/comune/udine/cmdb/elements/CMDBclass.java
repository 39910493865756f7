/*
 * Holds the data-access layer for configuration-database classes, their attributes and their
 * records ("cards"), plus reflective loading of per-class subclasses and presentation objects.
 * Schema changes (create, modify or delete a class or attribute, isempty, deleteattribute) go to
 * database functions, while card reads and writes build SQL text from class and column names and
 * bind the values. Every database method takes a fresh connection from the DBService and closes it
 * in a finally block, so no connection is held between calls. The select methods that read class
 * rows store what they read in the shared bean field, and load copies the db, bean, attribute,
 * presentation and user state into the subclass it creates. Several card methods change the Vector
 * the caller passes in: they add a User entry, drop entries marked for deletion, or remove the
 * Notes attribute.
 */
package it.comune.udine.cmdb.elements;

import it.comune.udine.cmdb.collection.AssetBean;
import it.comune.udine.cmdb.collection.AttributeBean;
import it.comune.udine.cmdb.collection.ClassBean;
import it.comune.udine.cmdb.collection.HistoryBean;
import it.comune.udine.cmdb.collection.IdBean;
import it.comune.udine.cmdb.collection.InheritsBean;
import it.comune.udine.cmdb.collection.LabelsBean;
import it.comune.udine.cmdb.db.DBService;
import it.comune.udine.cmdb.presentation.HTMLclass;
import it.comune.udine.cmdb.presentation.Presentation;

import java.sql.CallableStatement;
import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Statement;
import java.sql.Types;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.LinkedList;
import java.util.List;
import java.util.Vector;

import org.postgresql.core.Utils;

public class CMDBclass
{
	/**
	 * JDBC escape syntax for database functions: the leading ?= is parameter index 1, the boolean
	 * return value, so the inputs start at index 2 in every call that uses these strings.
	 */
	String CREATE_CLASS="{ ?= call createClass(?,?,?,?,?,?,?) }";
	String MODIFY_CLASS="{ ?= call modifyClass(?,?,?,?,?,?,?) }";
	String DELETE_CLASS="{ ?= call deleteClass(?) }";
	String CREATE_ATTRIBUTE="{ ?= call createAttribute(?,?,?,?,?,?,?,?,?,?) }";
	String MODIFY_ATTRIBUTE="{ ?= call modifyAttribute(?,?,?,?,?,?,?,?,?,?,?) }";
	protected DBService db;
	protected ClassBean bean;
	protected Hashtable attributeHash;
	protected Vector attributeVector;
	protected Presentation presentation;
	/**
	 * Suffix appended to a package prefix by both load methods to name the class to instantiate.
	 */
	protected String classManager;
	protected String user;
	
	/**
	 * Leaves db and bean null, so the database methods and getBean cannot be used until setDb and
	 * setBean have been called.
	 */
	public CMDBclass() {
		
	}
	
	public CMDBclass(DBService db) 
	{
		this.db= db;
		bean= new ClassBean();
		// Starts the manager as an empty string rather than null, so createClass sends '' when no
		// manager was chosen.
		this.getBean().setManager("");	
	}
	
	
	/**
	 * Swaps obj for an instance of the class named by the CMDB prefix plus manager, for example
	 * manager "X" gives it.comune.udine.cmdb.elements.CMDBX, then copies over db, bean,
	 * attributes, presentation and user and records manager as classManager. If the lookup or
	 * instantiation fails, the message is printed and the passed object comes back unchanged.
	 * Objects whose class name contains HTML are refused with null.
	 */
	public CMDBclass load(CMDBclass obj,String manager)
	{
		// The class-name test separates data objects from presentation objects; the Presentation
		// overload applies the opposite test.
		if(obj.getClass().getName().indexOf("HTML")==-1)
		{
			String path= "it.comune.udine.cmdb.elements.CMDB";
			try 
			{
				DBService dbs= obj.db;
				ClassBean cb= obj.bean;
				Hashtable aHash= obj.attributeHash;
				Vector aVector= obj.attributeVector;
				Presentation p= obj.presentation;
				String us= obj.user;

				obj= (CMDBclass)Class.forName(path+manager).newInstance();
				
				obj.db= dbs;
				obj.bean= cb;
				obj.attributeHash= aHash; 
				obj.attributeVector= aVector;
				obj.presentation= p;
				obj.classManager= manager;
				obj.user= us;

				System.out.println("loading " + path+manager);
			} 
			catch (InstantiationException e) { System.out.println("InstantiationException"); } 
			catch (IllegalAccessException e) { System.out.println("IllegalAccessException"); } 
			catch (ClassNotFoundException e) { System.out.println("ClassNotFoundException");}
			
			return obj;
		}
		else
			return null;
	}
	/**
	 * Accepts only an object whose class name contains HTML and returns a new instance of
	 * presentation.HTML plus manager, for example HTMLX for manager "X". No state is copied into
	 * it. If loading fails, the passed object itself is returned, so the caller still gets a
	 * usable presentation.
	 */
	public Presentation load(Presentation obj,String manager)
	{
		if(obj.getClass().getName().indexOf("HTML")!=-1)
		{
			String path= "it.comune.udine.cmdb.presentation.HTML";
			try 
			{
				obj= (Presentation)Class.forName(path+manager).newInstance();
				System.out.println("loading " + path+manager);
			} 
			catch (InstantiationException e) { System.out.println("InstantiationException"); } 
			catch (IllegalAccessException e) { System.out.println("IllegalAccessException"); } 
			catch (ClassNotFoundException e) { System.out.println("ClassNotFoundException");}
			
			return obj;
		}
		else
			return null;
	}	
	
	/**
	 * Calls the database function isempty on the given name. Returns false when no connection is
	 * available or no row comes back.
	 */
	public boolean isEmpty(String name) throws SQLException
	{
		boolean empty=false;
		String query="SELECT isempty(?);";
		
		ResultSet rs=null;
		PreparedStatement stm=null;
		
		System.out.println("Query ISEMPTY="+query);

		Connection con=db.getConnection();
		
		try 
		{
			if(con!=null)
			{
				stm=con.prepareStatement(query);
				stm.setString(1,name);
				rs=stm.executeQuery();
				
				if(rs.next())
				{
					empty=rs.getBoolean(1);
				}
			}
		} 
		catch (SQLException ex) 
		{
			throw ex;
		}
		finally
		{
			DBService.close(rs, stm, con);
		}
		
		return empty;
	}
	
	/**
	 * Passes the bean to createClass in the order name, description, status, parent, superclass
	 * flag, manager and category id. The result is true whenever the call runs without an
	 * SQLException; the function's own boolean result at index 1 is registered but never read.
	 */
	public boolean createClass(ClassBean bean) throws SQLException
	{
		boolean ok=false;
		CallableStatement stm=null;

		System.out.println("createclass("+bean.getName()+","+bean.getDescription()+","+bean.getStatus()+","+bean.getParent()+","+bean.isSuperClass()+","+bean.getManager()+")");
		
		Connection con=db.getConnection();
		
		try 
		{
			stm=con.prepareCall(CREATE_CLASS);
			stm.registerOutParameter(1,Types.BOOLEAN);
			stm.setString(2,bean.getName());
			stm.setString(3,bean.getDescription());
			stm.setString(4,bean.getStatus());
			stm.setString(5,bean.getParent());
			stm.setBoolean(6,bean.isSuperClass());
			stm.setString(7,bean.getManager());
			stm.setInt(8,bean.getIdCategory());
			stm.execute();	
			ok=true;
		} 
		catch (SQLException ex) 
		{
			throw ex;
		}
		finally
		{
			DBService.close(null, stm, con);
		}
		
		return ok;
	}
	
	/**
	 * Identifies the class by the bean's current name and renames it to newname in the same call;
	 * passing the same name keeps it. The other arguments follow createClass, except that no
	 * parent is sent.
	 */
	public boolean modifyClass(String newname,ClassBean bean) throws SQLException
	{
		boolean ok=false;
		CallableStatement stm=null;
		
		System.out.println("modifyclass("+bean.getName()+","+newname+","+bean.getDescription()+","+bean.getStatus()+","+bean.isSuperClass()+","+bean.getManager()+")");
		
		Connection con=db.getConnection();
		
		try 
		{
			stm=con.prepareCall(MODIFY_CLASS);
			stm.registerOutParameter(1,Types.BOOLEAN);
			stm.setString(2,bean.getName());
			stm.setString(3,newname);
			stm.setString(4,bean.getDescription());
			stm.setString(5,bean.getStatus());
			stm.setBoolean(6,bean.isSuperClass());
			stm.setString(7,bean.getManager());
			stm.setInt(8,bean.getIdCategory());
			stm.execute();	
			ok=true;
		} 
		catch (SQLException ex) 
		{
			throw ex;
		}
		finally
		{
			DBService.close(null, stm, con);
		}
		
		return ok;
	}
	
	public boolean modifyClassComment(String tabname,String comment) throws SQLException
	{
		boolean ok=false;
		Statement stm=null;
		ResultSet rs=null;
		
		String query="";
		
		// escapeLiteral with standard-conforming strings set to false doubles backslashes, which
		// is why the literal is written as an E'...' string, where the server reads each doubled
		// backslash back as one. escapeIdentifier quotes the table name.
		query="COMMENT ON TABLE "+Utils.escapeIdentifier(null,tabname)+" IS E'"+Utils.escapeLiteral(null,comment,false)+"';";
		
		System.out.println("Query MODIFYCLASSCOMMENT="+query);
		
		Connection con=db.getConnection();
		
		try 
		{
			if(con!=null)
			{
				stm=con.createStatement();
				stm.executeUpdate(query);
				ok=true;
			}
		} 
		catch (SQLException ex) 
		{
			throw ex;
		}
		finally
		{
			DBService.close(rs, stm, con);
		}
		
		return ok;
	}
	
	/**
	 * Returns true whenever the deleteClass function runs without an exception; its boolean result
	 * is not read.
	 */
	public boolean deleteClass(String name) throws SQLException
	{
		boolean ok=false;
		CallableStatement stm=null;
		
		System.out.println("deleteclass("+name+")");
		
		Connection con=db.getConnection();
		
		try 
		{
			stm=con.prepareCall(DELETE_CLASS);
			stm.registerOutParameter(1,Types.BOOLEAN);
			stm.setString(2,name);
			stm.execute();	
			ok=true;
		} 
		catch (SQLException ex) 
		{
			throw ex;
		}
		finally
		{
			DBService.close(null, stm, con);
		}
		
		return ok;
	}
	
	/**
	 * Returns null when no class has that name. A found class is also stored in the bean field, so
	 * later getBean calls see it.
	 */
	public ClassBean selectClassByName(String name) throws SQLException
	{
		ResultSet rs=null;
		PreparedStatement stm=null;
		ClassBean obj=null;
		
		String query="";
		
		query="SELECT DISTINCT classid,classname,classcomment,classidcategory,classcategory,classdescription,classmode,issuperclass,classmanager,classstatus FROM cmdbclasscatalog WHERE classname=? ;";
		
		System.out.println("Query SELECTCLASSBYNAME="+query);

		Connection con=db.getConnection();
		
		try 
		{
			if(con!=null)
			{
				stm=con.prepareStatement(query);
				stm.setString(1,name);
				rs=stm.executeQuery();
				
				if(rs.next())
				{
					obj=setClassObject(rs);
					bean=obj;
				}
			}
		} 
		catch (SQLException ex) 
		{
			throw ex;
		}
		finally
		{
			DBService.close(rs, stm, con);
		}
		
		return obj;
	}
	
	/**
	 * Unlike selectClassByName, this returns an empty ClassBean rather than null when the id
	 * matches nothing, and it leaves the bean field unchanged in that case. The id is an int, so
	 * the query text can only hold a number.
	 */
	public ClassBean selectClassById(int classId) throws SQLException
	{
		ClassBean obj=null;
		obj= new ClassBean();
		String query="SELECT DISTINCT classid,classname,classcomment,classidcategory,classcategory,classdescription,classmode,issuperclass,classmanager,classstatus FROM cmdbclasscatalog WHERE classid="+classId+" ;";
		
		ResultSet rs=null;
		PreparedStatement stm=null;
		
		System.out.println("Query SELECTCLASSBYID="+query);
		
		Connection con=db.getConnection();
		
		try 
		{
			if(con!=null)
			{
				stm=con.prepareStatement(query);
				rs=stm.executeQuery();
				
				if(rs.next())
				{
					obj=setClassObject(rs);
					bean=obj;
				}
			}
		} 
		catch (SQLException ex) 
		{
			throw ex;
		}
		finally
		{
			DBService.close(rs, stm, con);
		}
		
		return obj;
	}
	
	/**
	 * Lists every class whose classmode is not 'reserved', one ClassBean per distinct catalog row.
	 * A missing connection gives an empty list.
	 */
	public List selectAllClass() throws SQLException
	{
		List list= new LinkedList();
		
		ResultSet rs=null;
		PreparedStatement stm=null;
		
		String query="SELECT DISTINCT classid,classname,classcomment,classidcategory,classcategory,classdescription,classmode,issuperclass,classmanager,classstatus FROM cmdbclasscatalog WHERE classmode<>'reserved';";
		
		System.out.println("Query SELECTALLCLASS="+query);

		Connection con=db.getConnection();
		
		try 
		{
			if(con!=null)
			{
				stm=con.prepareStatement(query);
				rs=stm.executeQuery();
				
				ClassBean obj=null;
				while(rs.next())
				{
					obj=setClassObject(rs);
					list.add(obj);
				}
				return list;
			}
		} 
		catch (SQLException ex) 
		{
			throw ex;
		}
		finally
		{
			DBService.close(rs, stm, con);
		}
		return list;
	}
	
	/**
	 * Matches the issuperclass column against the literal text 'true', the same text that
	 * setClassObject checks for.
	 */
	public List selectSuperClasses() throws SQLException
	{
		List list= new LinkedList();
		
		ResultSet rs=null;
		PreparedStatement stm=null;
		
		String query="SELECT DISTINCT classid,classname,classcomment,classidcategory,classcategory,classdescription,classmode,issuperclass,classmanager,classstatus FROM cmdbclasscatalog WHERE issuperclass='true'";
		
		System.out.println("Query SELECTSUPERCLASSES="+query);

		Connection con=db.getConnection();
		
		try 
		{
			if(con!=null)
			{
				stm=con.prepareStatement(query);
				rs=stm.executeQuery();
				
				ClassBean obj=null;
				while(rs.next())
				{
					obj=setClassObject(rs);
					list.add(obj);
				}
				return list;
			}
		} 
		catch (SQLException ex) 
		{
			throw ex;
		}
		finally
		{
			DBService.close(rs, stm, con);
		}
		return list;
	}
	
	/**
	 * Binds the table name, then the bean's name, index, description, SQL type, lookup, mandatory
	 * flag, default, base DSP and status at indexes 2 to 11. Success means only that no
	 * SQLException was thrown.
	 */
	public boolean createAttribute(String tabname,AttributeBean bean) throws SQLException
	{
		boolean ok=false;
		CallableStatement stm=null;

		System.out.println("createattribute("+tabname+","+bean.getName()+","+bean.getIndex()+","+bean.getDescription()+","+bean.getSQLType()+","+bean.getLookup()+","+bean.getMandatory()+","+bean.getDefaultValue()+","+bean.getBaseDSP()+","+bean.getStatus()+")");
		
		Connection con=db.getConnection();
		
		try 
		{
			stm=con.prepareCall(CREATE_ATTRIBUTE);
			stm.registerOutParameter(1,Types.BOOLEAN);
			stm.setString(2,tabname);
			stm.setString(3,bean.getName());
			stm.setInt(4,bean.getIndex());
			stm.setString(5,bean.getDescription());
			stm.setString(6,bean.getSQLType());
			stm.setString(7,bean.getLookup());
			stm.setString(8,bean.getMandatory());
			stm.setString(9,bean.getDefaultValue());
			stm.setString(10,bean.getBaseDSP());
			stm.setString(11,bean.getStatus());
			stm.execute();	
			ok=true;
		} 
		catch (SQLException ex) 
		{
			throw ex;
		}
		finally
		{
			DBService.close(null, stm, con);
		}
		
		return ok;
	}
	
	/**
	 * The bean's name selects the existing attribute and newattrname becomes its new name, which
	 * shifts the remaining arguments one index later than in createAttribute.
	 */
	public boolean modifyAttribute(String tabname,String newattrname,AttributeBean bean) throws SQLException
	{
		boolean ok=false;
		CallableStatement stm=null;
		
		System.out.println("modifyattribute("+tabname+","+bean.getName()+","+newattrname+","+bean.getIndex()+","+bean.getDescription()+","+bean.getSQLType()+","+bean.getLookup()+","+bean.getMandatory()+","+bean.getDefaultValue()+","+bean.getBaseDSP()+","+bean.getStatus()+")");
		
		Connection con=db.getConnection();
		
		try 
		{
			stm=con.prepareCall(MODIFY_ATTRIBUTE);
			stm.registerOutParameter(1,Types.BOOLEAN);
			stm.setString(2,tabname);
			stm.setString(3,bean.getName());
			stm.setString(4,newattrname);
			stm.setInt(5,bean.getIndex());
			stm.setString(6,bean.getDescription());
			stm.setString(7,bean.getSQLType());
			stm.setString(8,bean.getLookup());
			stm.setString(9,bean.getMandatory());
			stm.setString(10,bean.getDefaultValue());
			stm.setString(11,bean.getBaseDSP());
			stm.setString(12,bean.getStatus());
			stm.execute();	
			ok=true;
		} 
		catch (SQLException ex) 
		{
			throw ex;
		}
		finally
		{
			DBService.close(null, stm, con);
		}
		
		return ok;
	}
	
	public boolean modifyAttributeComment(String tabname,String aname,String comment) throws SQLException
	{
		boolean ok=false;
		Statement stm=null;
		ResultSet rs=null;
		
		String query="";
		
		// Both the table and the column identifiers are quoted, and the comment is escaped in the
		// same way as in modifyClassComment.
		query="COMMENT ON COLUMN "+Utils.escapeIdentifier(null,tabname)+"."+Utils.escapeIdentifier(null,aname)+" IS E'"+Utils.escapeLiteral(null,comment,false)+"';";
		
		System.out.println("Query MODIFYATTRIBUTECOMMENT="+query);
		
		Connection con=db.getConnection();
		
		try 
		{
			if(con!=null)
			{
				stm=con.createStatement();
				stm.executeUpdate(query);
				ok=true;
			}
		} 
		catch (SQLException ex) 
		{
			throw ex;
		}
		finally
		{
			DBService.close(rs, stm, con);
		}
		
		return ok;
	}
	
	/**
	 * Unlike deleteClass, the boolean this returns is the value the deleteattribute function
	 * itself returns; it is false when there is no connection or no row.
	 */
	public boolean deleteAttribute(String className,String aName) throws SQLException
	{
		boolean ok=false;
		
		String query="SELECT deleteattribute(?,?);";
		
		ResultSet rs=null;
		PreparedStatement stm=null;
		
		System.out.println("Query DELETEATTRIBUTE="+query);
		
		Connection con=db.getConnection();
		
		try 
		{
			if(con!=null)
			{
				stm=con.prepareStatement(query);
				stm.setString(1,className);
				stm.setString(2,aName);
				rs=stm.executeQuery();
				
				if(rs.next())
				{
					ok=rs.getBoolean(1);
				}
			}
		} 
		catch (SQLException ex) 
		{
			throw ex;
		}
		finally
		{
			DBService.close(rs, stm, con);
		}
		
		return ok;
	}
	
	/**
	 * Mode "all" returns every attribute of the class, "rw" only those whose mode is read or
	 * write, and "w" only write. Rows come back ordered by attribute index and then database
	 * index.
	 */
	public Vector selectAllAttribute(String name,String mode) throws SQLException 
	{
		Vector attributeBeanVector=new Vector();
		
		ResultSet rs=null;
		PreparedStatement stm=null;

		AttributeBean obj=null;
		
		String query="";
		
		if(mode.equals("all"))
		{
			query="SELECT classid,classname,classcomment,classidcategory,classcategory,classdescription,classmode,issuperclass,classmanager,classstatus,attributename,attributetype,attributelength,attributenull,attributedefault,attributemode,attributedescription,attributelookup,attributebasedsp,attributestatus,attributeindex,attributedbindex,attributecomment FROM cmdbclasscatalog WHERE classname=? ORDER BY attributeindex,attributedbindex;";
		}
		else if(mode.equals("rw"))
		{
			query="SELECT classid,classname,classcomment,classidcategory,classcategory,classdescription,classmode,issuperclass,classmanager,classstatus,attributename,attributetype,attributelength,attributenull,attributedefault,attributemode,attributedescription,attributelookup,attributebasedsp,attributestatus,attributeindex,attributedbindex,attributecomment FROM cmdbclasscatalog WHERE classname=? AND (\"attributemode\"='read' OR \"attributemode\"='write') ORDER BY attributeindex,attributedbindex;";
		}
		else if(mode.equals("w"))
		{
			query="SELECT classid,classname,classcomment,classidcategory,classcategory,classdescription,classmode,issuperclass,classmanager,classstatus,attributename,attributetype,attributelength,attributenull,attributedefault,attributemode,attributedescription,attributelookup,attributebasedsp,attributestatus,attributeindex,attributedbindex,attributecomment FROM cmdbclasscatalog WHERE classname=? AND \"attributemode\"='write' ORDER BY attributeindex,attributedbindex;";
		}
		
		
		System.out.println("Query SELECTALLATTRIBUTE="+query);

		Connection con=db.getConnection();
		
		try 
		{
			if(con!=null)
			{
				stm=con.prepareStatement(query);
				// Any other mode leaves the query empty, and the name is then not bound.
				if(!query.equals(""))
					stm.setString(1,name);
				rs=stm.executeQuery();
				
				while(rs.next())
				{
					obj=setAttributeObject(rs);
					attributeBeanVector.add(obj);
				}
				
				// Each row repeats the class columns, so the class bean built from the first row
				// is stored as the shared bean field.
				if(attributeBeanVector.size()>0)
				 bean=((AttributeBean)attributeBeanVector.elementAt(0)).getClassBean();
				
				return attributeBeanVector;
			}
		} 
		catch (SQLException ex) 
		{
			throw ex;
		}
		finally
		{
			DBService.close(rs, stm, con);
		}
		return attributeBeanVector;
	}
	
	/**
	 * Reads the same 23 columns as selectAllAttribute plus attributeprecision as column 24.
	 * Returns null when the attribute is not found.
	 */
	public AttributeBean selectAttributeByName(String tabname,String name) throws SQLException
	{
		ResultSet rs=null;
		PreparedStatement stm=null;
		AttributeBean obj=null;
		
		String query="SELECT classid,classname,classcomment,classidcategory,classcategory,classdescription,classmode,issuperclass,classmanager,classstatus,attributename,attributetype,attributelength,attributenull,attributedefault,attributemode,attributedescription,attributelookup,attributebasedsp,attributestatus,attributeindex,attributedbindex,attributecomment,attributeprecision FROM cmdbclasscatalog WHERE classname=? AND attributename=? ORDER BY attributeindex,attributedbindex";
		
		System.out.println("Query SELECTATTRIBUTEBYNAME="+query);
		
		Connection con=db.getConnection();
		
		try 
		{
			if(con!=null)
			{
				stm=con.prepareStatement(query);
				stm.setString(1,tabname);
				stm.setString(2,name);
				rs=stm.executeQuery();
				
				if(rs.next())
				{
					obj=setAttributeObject(rs);
					// precisione di un numeric come la prende la pagina di creazione, es. "10.2"
					obj.setExtraInput(rs.getString(24));
				}
			}
		} 
		catch (SQLException ex) 
		{
			throw ex;
		}
		finally
		{
			DBService.close(rs, stm, con);
		}
		
		return obj;
	}
	
	/**
	 * Builds one INSERT with a quoted column list and a ? for each value, adding a "User" column
	 * when a user is given. For example, Code and Description with user u on class Cls give INSERT
	 * INTO "Cls" ("Code","Description","User") VALUES (?,?,?). Returns true only when exactly one
	 * row was inserted.
	 */
	public boolean createCard(String className,Vector columnVector,String user) throws SQLException
	{
		int r=0;
		PreparedStatement stm=null;
		ResultSet rs=null;
		
		String query="INSERT INTO \""+className+"\"";
		String data="";
		String value="";
		List params=new LinkedList();
		
		Enumeration en=columnVector.elements();
		AssetBean ab=null;
		while(en.hasMoreElements())
		{
			ab=(AssetBean)en.nextElement();
			
			if(data.equals(""))
			{
				data=" (\""+ab.getName()+"\"";
			}
			else
			{
				data=data + ",\""+ab.getName()+"\"";
			}
			
			if(value.equals(""))
				value=" VALUES (?";
			else
				value=value +",?";
			// Values are collected in the same order as the placeholders, because bindValues binds
			// them by position.
			params.add(ab.getValue());
		}
		
		if(user!=null)
		{
			data=data +",\"User\")";
			value=value+",?)";
			params.add(user);
		}
		else
		{
			data=data +")";
			value=value+")";
		}
		
		query=query+data+value;
		
		System.out.println("Query CREATECARD="+query);
		
		Connection con=db.getConnection();
		
		try 
		{
			if(con!=null)
			{
				stm=con.prepareStatement(query);
				bindValues(stm,params);
				r=stm.executeUpdate();
			}
		} 
		catch (SQLException ex) 
		{
			throw ex;
		}
		finally
		{
			DBService.close(rs, stm, con);
		}
		
		boolean result;
		if(r==1)
			result=true;
		else
			result=false;
		
		return result; 
	}
	
	/**
	 * Adds a User AssetBean to the caller's columnVector before building the SET list, so the
	 * caller's vector grows by one each call that has a user. For example, Code with user u on Cls
	 * and Id 7 gives UPDATE "Cls" SET "Code"=?,"User"=? WHERE "Cls"."Id"=7. The result is true
	 * only when exactly one row changed.
	 */
	public boolean modifyCard(String className,int Id,Vector columnVector,String user) throws SQLException
	{
		int r=0;
		PreparedStatement stm=null;
		ResultSet rs=null;
		
		String query="UPDATE \""+className+"\""; 
		String data="";
		String value="";
		List params=new LinkedList();
		
		if(user!=null)
		{
			AssetBean us=new AssetBean();
			us.setName("User");
			us.setType("varchar");
			us.setSQLType("varchar");
			us.setValue(user);
			columnVector.add(us);
		}
		
		Enumeration en=columnVector.elements();
		AssetBean ab=null;
		while(en.hasMoreElements())
		{
			ab=(AssetBean)en.nextElement();

			if(data.equals(""))
				data=" SET \""+ab.getName()+"\"=?";
			else
				data=data+",\""+ab.getName()+"\"=?";
			params.add(ab.getValue());
		}

		value=" WHERE \""+className+"\".\"Id\"="+Id;
		
		query=query+data+value;

		System.out.println("Query MODIFYCARD="+query);

		Connection con=db.getConnection();
		
		try 
		{
			if(con!=null)
			{
				stm=con.prepareStatement(query);
				bindValues(stm,params);
				r=stm.executeUpdate();
			}
		} 
		catch (SQLException ex) 
		{
			throw ex;
		}
		finally
		{
			DBService.close(rs, stm, con);
		}
		
		boolean result;
		if(r==1)
			result=true;
		else
			result=false;
			
		return result; 
	}
	
	/**
	 * The params list is filled in placeholder order, status first and then user, to match the SET
	 * clause. No result is returned, so a missing Id updates no rows without any signal.
	 */
	public void setCardStatus(String className,int Id,String status,String user) throws SQLException
	{
		PreparedStatement stm=null;
		ResultSet rs=null;
		
		String query="";
		List params=new LinkedList();
		params.add(status);
		
		if(user!=null)
		{
			query="UPDATE \""+className+"\" SET \"Status\"=?,\"User\"=? WHERE \"Id\"='"+Id+"'";
			params.add(user);
		}
		else
			query="UPDATE \""+className+"\" SET \"Status\"=? WHERE \"Id\"='"+Id+"'";
		
		System.out.println("Query SETCARDSTATUS="+query);

		Connection con=db.getConnection();
		
		try 
		{
			if(con!=null)
			{
				stm=con.prepareStatement(query);
				bindValues(stm,params);
				stm.executeUpdate();
			}
		} 
		catch (SQLException ex) 
		{
			throw ex;
		}
		finally
		{
			DBService.close(rs, stm, con);
		}
	}
	
	/**
	 * Returns an empty string when no card has that Id.
	 */
	public String getCardStatus(String className,int Id) throws SQLException
	{
		String status="";
		PreparedStatement stm=null;
		ResultSet rs=null;
		
		String query="SELECT \"Status\" FROM \""+className+"\" WHERE \"Id\"='"+Id+"'"; 
		
		System.out.println("Query GETCARDSTATUS="+query);

		Connection con=db.getConnection();
		
		try 
		{
			if(con!=null)
			{
				stm=con.prepareStatement(query);
				rs=stm.executeQuery();
				
				if(rs.next())
				{
					status=rs.getString(1);
				}
			}
		} 
		catch (SQLException ex) 
		{
			throw ex;
		}
		finally
		{
			DBService.close(rs, stm, con);
		}
		
		return status;
	}
	
	public boolean setCardNotes(String className,int Id,String notes,String user) throws SQLException
	{
		PreparedStatement stm=null;
		
		// Doubling any double quote inside the class name keeps it a single quoted identifier; for
		// example a"b becomes "a""b". Notes, user and Id are all bound as parameters.
		String query="UPDATE \""+className.replace("\"","\"\"")+"\" SET \"Notes\"=?,\"User\"=? WHERE \"Id\"=?";
		
		System.out.println("Query SETCARDNOTES="+query);

		Connection con=db.getConnection();
		
		try 
		{
			stm=con.prepareStatement(query);
			stm.setString(1,notes);
			stm.setString(2,user);
			stm.setInt(3,Id);
			// True only when exactly one row was updated; a missing Id gives false.
			return stm.executeUpdate()==1;
		} 
		finally
		{
			DBService.close(null, stm, con);
		}
	}
	
	// null when the card does not exist, "" when it has no notes yet
	public String getCardNotes(String className,int Id) throws SQLException
	{
		PreparedStatement stm=null;
		ResultSet rs=null;
		
		// The table name is quoted in the same way as in setCardNotes, and coalesce turns a null
		// Notes value into an empty string.
		String query="SELECT coalesce(\"Notes\",'') FROM \""+className.replace("\"","\"\"")+"\" WHERE \"Id\"=?";
		
		System.out.println("Query GETCARDNOTES="+query);

		Connection con=db.getConnection();
		
		try 
		{
			stm=con.prepareStatement(query);
			stm.setInt(1,Id);
			rs=stm.executeQuery();
			// A missing row and an empty note are told apart here by null versus the string the
			// query returns.
			return rs.next() ? rs.getString(1) : null;
		} 
		finally
		{
			DBService.close(rs, stm, con);
		}
	}
	
	/**
	 * Finds a card by matching every remaining column value with AND and returns the first Id
	 * found, or 0 when nothing matches. Entries marked toDelete are removed from the caller's
	 * vector first, so that vector is changed by the call.
	 */
	public int getCardId(String className,Vector columnVector) throws SQLException
	{
		
		int i=0;
		AssetBean ass=null;
		while(i<columnVector.size())
		{
			ass=(AssetBean)columnVector.elementAt(i);
			if(ass.isToDelete())
			{
				System.out.println("Removing "+ass.getName());
				// The index is not advanced after a removal, because remove shifts the next
				// element into position i; advancing would skip it.
				columnVector.remove(i);
			}
			else
			{
				System.out.println("Not removing "+ass.getName());
				i++;
			}
		}
		
		int Id=0;
		PreparedStatement stm=null;
		ResultSet rs=null;
		
		String query="SELECT \"Id\" FROM \""+className+"\" WHERE ";
		
		String data="";
		List params=new LinkedList();
		
		Enumeration en=columnVector.elements();
		AssetBean ab=null;
		while(en.hasMoreElements())
		{
			ab=(AssetBean)en.nextElement();
			
			if(data.equals(""))
				data="\""+ab.getName()+"\"=?";
			else
				data=data+" AND \""+ab.getName()+"\"=?";
			params.add(ab.getValue());
		}
		
		query=query+data;
		
		System.out.println("Query GETCARDID="+query);
		
		Connection con=db.getConnection();
		
		try 
		{
			if(con!=null)
			{
				stm=con.prepareStatement(query);
				bindValues(stm,params);
				rs=stm.executeQuery();
				
				if(rs.next())
				{
					Id=rs.getInt(1);
				}
			}
		} 
		catch (SQLException ex) 
		{
			throw ex;
		}
		finally
		{
			DBService.close(rs, stm, con);
		}
		
		return Id;
	}
	
	/**
	 * Returns the first tree-catalog row in which the class is the child, giving its parent; null
	 * when the class has no parent row.
	 */
	public InheritsBean selectSuperClass(String className) throws SQLException
	{
		InheritsBean obj=null;
		
		String query="SELECT parentid,parent,parentdescription,childid,child,childdescription FROM cmdbtreecatalog WHERE child=?";
		
		System.out.println("Query SELECTSUPERCLASS="+query);
		
		ResultSet rs=null;
		PreparedStatement stm=null;
		
		Connection con=db.getConnection();
		
		try 
		{
			if(con!=null)
			{
				stm=con.prepareStatement(query);
				stm.setString(1,className);
				rs=stm.executeQuery();
				
				if(rs.next())
				{
					obj=setInheritsObject(rs);
				}
			}
		} 
		catch (SQLException ex) 
		{
			throw ex;
		}
		finally
		{
			DBService.close(rs, stm, con);
		}
		
		return obj;
	}
	
	/**
	 * Reads every parent and child edge of the class tree, in the order the database returns them.
	 */
	public Vector selectClassTree() throws SQLException
	{
		Vector inherits=new Vector();
		InheritsBean obj=null;
		
		String query="SELECT parentid,parent,parentdescription,childid,child,childdescription FROM cmdbtreecatalog ";
		
		System.out.println("Query1 SELECTCLASSTREE="+query);
		
		ResultSet rs=null;
		PreparedStatement stm=null;
		
		Connection con=db.getConnection();
		
		try 
		{
			if(con!=null)
			{
				stm=con.prepareStatement(query);
				rs=stm.executeQuery();
				
				while(rs.next())
				{
					obj=setInheritsObject(rs);
					inherits.add(obj);
				}
				return inherits;
			}
		} 
		catch (SQLException ex) 
		{
			throw ex;
		}
		finally
		{
			DBService.close(rs, stm, con);
		}
		return inherits;
	}
	
	/**
	 * Keeps the given query from its first uppercase FROM onward and replaces its select list with
	 * Id and IdClass. For example, SELECT a FROM "X" WHERE c becomes SELECT "Id","IdClass" FROM
	 * "X" WHERE c ORDER BY "IdClass","Id". A query without an uppercase FROM makes substring throw
	 * StringIndexOutOfBoundsException.
	 */
	public Vector selectCardsId(String query) throws SQLException
	{
		Vector rowIdVector=new Vector();
		
		String sq=query.substring(query.indexOf("FROM"),query.length());
		query="SELECT \"Id\",\"IdClass\" "+sq+" ORDER BY \"IdClass\",\"Id\" ";
		
		ResultSet rs=null;
		PreparedStatement stm=null;
		
		System.out.println("Query SELECTCARDSID="+query);
		
		Connection con=db.getConnection();

		try 
		{
			if(con!=null)
			{
				stm=con.prepareStatement(query);
				rs=stm.executeQuery();
				
				while(rs.next())
				{
					rowIdVector.add(new IdBean(rs.getInt(1),rs.getInt(2)));
				}
				return rowIdVector;
			}
		} 
		catch (SQLException ex) 
		{
			throw ex;
		}
		finally
		{
			DBService.close(rs, stm, con);
		}
		return rowIdVector;
	}
	
	/**
	 * Counts the rows the given query would return by replacing its select list with COUNT(*),
	 * splitting at the first FROM as in selectCardsId. Returns 0 if there is no connection.
	 */
	public int countCards(String query) throws SQLException
	{
		int count=0;
		
		String sq=query.substring(query.indexOf("FROM"),query.length());
		query="SELECT COUNT(*) "+sq+" ";
		
		ResultSet rs=null;
		PreparedStatement stm=null;
		
		System.out.println("Query COUNTCARDS="+query);
		
		Connection con=db.getConnection();

		try 
		{
			if(con!=null)
			{
				stm=con.prepareStatement(query);
				rs=stm.executeQuery();
				
				if(rs.next())
				{
					count = rs.getInt(1);
				}
			}
		} 
		catch (SQLException ex) 
		{
			throw ex;
		}
		finally
		{
			DBService.close(rs, stm, con);
		}
		return count;
	}
	
	/**
	 * Starts from the cards whose Status is 'A' and appends each string in filterVector as another
	 * AND condition exactly as it is given, so each element must be a complete SQL condition.
	 */
	public Vector selectFilteredCardsId(String name,Vector filterVector) throws SQLException
	{
		Vector rowIdVector=new Vector();
		
		String query="SELECT \"Id\" FROM \""+name+"\" WHERE \"Status\"='A'"; 
		
		Enumeration en=filterVector.elements();
		
		String sq="";
		String sqq="";
		while(en.hasMoreElements())
		{
			sqq=(String)en.nextElement();
			sq=sq+ " AND "+sqq; 
		}

		query=query+sq;

		System.out.println("Query SELECTFILTEREDCARDID="+query);
		
		ResultSet rs=null;
		PreparedStatement stm=null;
		
		Connection con=db.getConnection();
		
		try 
		{
			if(con!=null)
			{
				stm=con.prepareStatement(query);
				rs=stm.executeQuery();
				
				while(rs.next())
				{
					// Only the Id is read here, so the IdBean is built with its one-argument
					// constructor.
					rowIdVector.add(new IdBean(rs.getInt(1)));
				}
				return rowIdVector;
			}
		} 
		catch (SQLException ex) 
		{
			throw ex;
		}
		finally
		{
			DBService.close(rs, stm, con);
		}
		return rowIdVector;
	}
	
	/**
	 * Splits the query at its first FROM and first WHERE, so both must appear in uppercase with
	 * WHERE after FROM, adds the table comment as one more column, and appends ordering and
	 * paging. For example, limit 20 and offset 40 add LIMIT 20 OFFSET 40, while a value of 0
	 * leaves that clause out.
	 */
	public Vector selectCards(String query,Vector selectVector,int limit,int offset) throws SQLException
	{
		Vector reportVector=new Vector();
		
		String beforeFrom=query.substring(0,query.indexOf("FROM"));
		String from=query.substring(query.indexOf("FROM"),query.indexOf("WHERE"));
		String where=query.substring(query.indexOf("WHERE"),query.length());
		
		beforeFrom=beforeFrom+", pg_description.description ";
		// pg_class is joined on the row's IdClass as an oid, and pg_description with objsubid 0 is
		// the comment of the table itself rather than of a column.
		from=from+" LEFT JOIN pg_class on pg_class.oid=\"IdClass\" LEFT JOIN pg_description ON pg_description.objoid = pg_class.oid AND pg_description.objsubid = 0 ";
		query=beforeFrom + from + where;
		query=query + " ORDER BY \"IdClass\",\"Id\" " ;
		
		if(limit!=0) query=query + " LIMIT "+limit;  
		if(offset!=0) query=query + " OFFSET " +offset;
		
		System.out.println("Query SELECTCARDS="+query);
		
		ResultSet rs=null;
		PreparedStatement stm=null;
		Vector assetVector=null;
		
		Connection con=db.getConnection();
		
		try 
		{
			if(con!=null)
			{
				stm=con.prepareStatement(query);
				rs=stm.executeQuery();
				while(rs.next())
				{
					// setReportObject reads the columns by position, so selectVector must list the
					// same attributes in the same order as the query's select list, with the added
					// description as the last column.
					assetVector=setReportObject(rs,selectVector);
					reportVector.add(assetVector);
				}
				return reportVector;
			}
		} 
		catch (SQLException ex) 
		{
			throw ex;
		}
		finally
		{
			DBService.close(rs, stm, con);
		}

		return reportVector;
	}
	
	/**
	 * Selects the attributes' columns in vector order, so result column i belongs to attribute i.
	 * When no card has rowId, the method still returns one AssetBean per attribute, with no values
	 * set.
	 */
	public Vector selectCard(String name,int rowId,Vector attributeBeanVector) throws SQLException
	{
		Vector columnVector=new Vector();
		
		String query="";
		
		Enumeration e=attributeBeanVector.elements();
		AttributeBean bean=new AttributeBean();
		while(e.hasMoreElements())
		{
			bean=(AttributeBean)e.nextElement();
			if(query.equals(""))
			 query=query+"SELECT \""+name+"\".\""+bean.getName()+"\"";
			else
			 query=query+",\""+name+"\".\""+bean.getName()+"\"";
		}
		query=query+" FROM \""+name+"\" WHERE \""+name+"\".\"Id\"="+rowId;
		
		System.out.println("Query SELECTCARD="+query);
		
		AssetBean ass=null; 
		AttributeBean att=null; 
		ResultSet rs=null;
		PreparedStatement stm=null;
		
		Connection con=db.getConnection();
		
		try 
		{
			if(con!=null)
			{
				stm=con.prepareStatement(query);
				rs=stm.executeQuery();
				
				if(rs.next())
				{
					int i=1;
					Enumeration eni=attributeBeanVector.elements();
					while(eni.hasMoreElements())
					{
						att=(AttributeBean)eni.nextElement();
						ass=new AssetBean(att);
						ass.setValue(rs.getString(i));
						columnVector.add(ass);
						i++;
					}
					return columnVector;
				}
				else
				{
					int i=1;
					Enumeration eni=attributeBeanVector.elements();
					while(eni.hasMoreElements())
					{
						att=(AttributeBean)eni.nextElement();
						ass=new AssetBean(att);
						columnVector.add(ass);
						i++;
					}
					return columnVector;
				}
			}
		} 
		catch (SQLException ex) 
		{
			throw ex;
		}
		finally
		{
			DBService.close(rs, stm, con);
		}
		
		return columnVector;
	}
	
	// one past version of the card: its history row ended at endDate
	public Vector selectCardHistory(String name,int rowId,String endDate,Vector attributeBeanVector) throws SQLException
	{
		// Appends _history unless the name already contains it, so callers may pass either the
		// class name or its history table name.
		if(name.indexOf("_history")==-1) name=name+"_history";
		Vector columnVector=new Vector();
		
		// Tolgo Notes dalla select
		Enumeration enim=attributeBeanVector.elements();
		AttributeBean ab=null;
		int ir=0;
		boolean notesFound=false;
		while(enim.hasMoreElements())
		{
			ab=(AttributeBean)enim.nextElement();
			if(ab.getName().equals("Notes"))
			{
				notesFound=true;
				break;
			}
			ir++;
		}
		if(notesFound)
		{
			// The first attribute named Notes is removed from the caller's vector itself, so the
			// vector comes back one shorter and the select list no longer includes Notes.
			attributeBeanVector.removeElementAt(ir);
		}
		
		String query="";
		
		Enumeration e=attributeBeanVector.elements();
		AttributeBean bean=new AttributeBean();
		while(e.hasMoreElements())
		{
			bean=(AttributeBean)e.nextElement();
			if(query.equals(""))
			 query=query+"SELECT \""+name+"\".\""+bean.getName()+"\"";
			else
			 query=query+",\""+name+"\".\""+bean.getName()+"\"";
		}
		// CurrentId links a history row to the live card; endDate is bound as text and cast to a
		// timestamp, so it must be in a format the server can parse.
		query=query+" FROM \""+name+"\" WHERE \""+name+"\".\"CurrentId\"="+rowId+" AND \"EndDate\"=?::timestamp";
		
		System.out.println("Query SELECTCARD="+query);
		
		AssetBean ass=null; 
		AttributeBean att=null; 
		ResultSet rs=null;
		PreparedStatement stm=null;
		
		Connection con=db.getConnection();
		
		try 
		{
			if(con!=null)
			{
				stm=con.prepareStatement(query);
				stm.setString(1,endDate);
				rs=stm.executeQuery();
				
				if(rs.next())
				{
					int i=1;
					Enumeration eni=attributeBeanVector.elements();
					while(eni.hasMoreElements())
					{
						att=(AttributeBean)eni.nextElement();
						ass=new AssetBean(att);
						ass.setValue(rs.getString(i));
						columnVector.add(ass);
						i++;
					}
					return columnVector;
				}
				else
				{
					int i=1;
					Enumeration eni=attributeBeanVector.elements();
					while(eni.hasMoreElements())
					{
						att=(AttributeBean)eni.nextElement();
						ass=new AssetBean(att);
						columnVector.add(ass);
						i++;
					}
					return columnVector;
				}
			}
		} 
		catch (SQLException ex) 
		{
			throw ex;
		}
		finally
		{
			DBService.close(rs, stm, con);
		}
		
		return columnVector;
	}
	
	/**
	 * Returns an empty LabelsBean when no card matches, with the class name left unset as well,
	 * because it is only set from a found row.
	 */
	public LabelsBean selectCardLabels(String name,int rowId) throws SQLException
	{
		LabelsBean bean=new LabelsBean();
		String query="SELECT  ";
		ResultSet rs=null;
		PreparedStatement stm=null;
		
		query="SELECT \"Code\",\"Description\" FROM \""+name+"\" WHERE \"Id\"="+rowId;
		
		System.out.println("Query SELECTCARDLABELS="+query);
		
		Connection con=db.getConnection();
		
		try 
		{
			if(con!=null)
			{
				stm=con.prepareStatement(query);
				rs=stm.executeQuery();
				
				if(rs.next())
				{
					bean.setClassName(name);
					bean.setCode(rs.getString(1));
					bean.setDescription(rs.getString(2));
				}
			}
		} 
		catch (SQLException ex) 
		{
			throw ex;
		}
		finally
		{
			DBService.close(rs, stm, con);
		}
		
		return bean;
	}
	
	/**
	 * Runs two queries on one connection: the first looks up the table name for classId in
	 * pg_class and replaces className with it, keeping the passed name when nothing is found; the
	 * second reads that class's history table. The connection stays open between the two and is
	 * closed if the first query fails or once the second has finished.
	 */
	public Vector selectHistory(String className,int classId,int objId) throws SQLException
	{
		// Prendo il nome della classe partendo dall'id
		String query1="SELECT relname FROM pg_class WHERE pg_class.oid="+classId+" ";
		
		System.out.println("Query1 SELECTHISTORY="+query1);
		
		ResultSet rs1=null;
		PreparedStatement pstm1=null;
		
		Connection con=db.getConnection();

		try 
		{
			if(con!=null)
			{
				pstm1=con.prepareStatement(query1);
				rs1=pstm1.executeQuery();
				
				if(rs1.next())
				{
					className=rs1.getString(1);
				}
			}
		} 
		catch (SQLException ex) 
		{
			// Only this path closes the connection after the first query, because its finally
			// block closes just the result set and the statement so that the second query can
			// reuse the connection.
			DBService.close(null, null, con);
			throw ex;
		}
		finally
		{
			DBService.close(rs1, pstm1, null);
		}
		
		// The suffix rule is the same as in selectCardHistory.
		if(className.indexOf("_history")==-1) className=className+"_history";
		
		Vector historyVector=new Vector();
		
		String query2="SELECT \"User\",\"BeginDate\",\"CurrentId\",\"EndDate\" from \""+className+"\" WHERE \"IdClass\"='"+classId+"' AND \"CurrentId\"='"+objId+"'";
		
		System.out.println("Query2 SELECTHISTORY="+query2);
		
		ResultSet rs2=null;
		PreparedStatement stm2=null;
		HistoryBean his=null;
		
		try 
		{
			if(con!=null)
			{
				stm2=con.prepareStatement(query2);
				rs2=stm2.executeQuery();
				
				while(rs2.next())
				{
					his=setHistoryObject(rs2);
					his.setClassId(classId);
					his.setObjId(objId);
					// Every history row built here is marked with setAttribute(true) and carries
					// the requested class and object ids, not values read from the row.
					his.setAttribute(true);
					historyVector.add(his);
				}
				return historyVector;
			}
		} 
		catch (SQLException ex) 
		{
			throw ex;
		}
		finally
		{
			DBService.close(rs2, stm2, con);
		}
		return historyVector;
	}
	
	/**
	 * Binds each value at 1-based positions in list order. Types.OTHER makes the PostgreSQL driver
	 * send the value without a fixed type, so the server takes the type from the column it is
	 * assigned to or compared with; this lets string values reach non-text columns.
	 */
	private static void bindValues(PreparedStatement stm,List params) throws SQLException
	{
		int index=1;
		for(Object param : params)
		{
			stm.setObject(index++,param,Types.OTHER);
		}
	}
	
	/**
	 * Maps columns 1 to 10 in the order of the class SELECT lists above, so changing one of those
	 * lists means changing this too. On an SQLException the trace is printed and a partly filled
	 * bean is returned.
	 */
	private ClassBean setClassObject(ResultSet rs) 
	{
		ClassBean classBean= new ClassBean();
		
		try 
		{
			classBean.setId(rs.getInt(1));
			classBean.setName(rs.getString(2));
			classBean.setComment(rs.getString(3));
			classBean.setIdCategory(rs.getInt(4));
			classBean.setCategory(rs.getString(5));
			classBean.setDescription(rs.getString(6));
			classBean.setMode(rs.getString(7));
			// Only the exact text true marks a superclass; any other text gives false.
			if(rs.getString(8).equals("true"))
				classBean.setSuperClass(true);
			else
				classBean.setSuperClass(false);
			classBean.setManager(rs.getString(9));
			classBean.setStatus(rs.getString(10));
		} 
		catch (SQLException e) 
		{ e.printStackTrace();}
		return classBean;
	}
	
	/**
	 * Columns 1 to 10 fill the nested class bean, in the same layout as setClassObject, and
	 * columns 11 to 23 fill the attribute. Column 12 sets both the SQL type and the type.
	 */
	private AttributeBean setAttributeObject(ResultSet rs) 
	{
		AttributeBean bean= new AttributeBean();
		
		try 
		{
			bean.getClassBean().setId(rs.getInt(1));
			bean.getClassBean().setName(rs.getString(2));
			bean.getClassBean().setComment(rs.getString(3));
			bean.getClassBean().setIdCategory(rs.getInt(4));
			bean.getClassBean().setCategory(rs.getString(5));
			bean.getClassBean().setDescription(rs.getString(6));
			bean.getClassBean().setMode(rs.getString(7));
			if(rs.getString(8).equals("true"))
				bean.getClassBean().setSuperClass(true);
			else
				bean.getClassBean().setSuperClass(false);
			bean.getClassBean().setManager(rs.getString(9));
			bean.getClassBean().setStatus(rs.getString(10));
			bean.setName(rs.getString(11));
			bean.setSQLType(rs.getString(12));
			bean.setType(rs.getString(12));
			bean.setLength(rs.getInt(13));
			bean.setMandatory(rs.getString(14));
			bean.setDefaultValue(rs.getString(15));
			bean.setMode(rs.getString(16));
			bean.setDescription(rs.getString(17));
			bean.setLookup(rs.getString(18));
			bean.setBaseDSP(rs.getString(19));
			bean.setStatus(rs.getString(20));
			bean.setIndex(rs.getInt(21));
			bean.setDBIndex(rs.getInt(22));
			bean.setComment(rs.getString(23));
			
		} 
		catch (SQLException e) 
		{ e.printStackTrace(); }
		return bean;
	}
	
	/**
	 * Builds one AssetBean for each selected attribute from result column i. The extra description
	 * column sits right after the selected ones, at selectVector.size()+1.
	 */
	private Vector setReportObject(ResultSet rs,Vector selectVector)
	{
		Vector assetVector=new Vector();
		
		AssetBean as=null;
		AttributeBean ab=null;
		String comment="";
		
		try 
		{
			Enumeration en=selectVector.elements();
			int i=1;
			while(en.hasMoreElements())
			{
				ab=(AttributeBean)en.nextElement();
				as=new AssetBean(ab);
				as.setValue(rs.getString(i));
				comment=rs.getString(selectVector.size()+1);
				if(comment!=null && comment.indexOf("DESCR:")!=-1)
				{
					// Keeps the text from seven characters past the start of DESCR: up to the next
					// '|', if there is one; for example, "DESCR: Server|x" gives "Server".
					comment=comment.substring(comment.indexOf("DESCR:")+7,comment.length());
					if(comment.indexOf("|")!=-1)
						comment=comment.substring(0,comment.indexOf("|"));
					as.getClassBean().setDescription(comment);
				}
				else
					as.getClassBean().setDescription("");

				assetVector.add(as);
				i++;
			}
			
			// Setto l'IdClass in tutti gli Asset
			int IdClass=0;
			Enumeration en2=assetVector.elements();
			while(en2.hasMoreElements())
			{
				as=(AssetBean)en2.nextElement();
				if(as.getName().equals("IdClass"))
				{
					// The id is taken from whichever selected column is named IdClass; if none is
					// selected, 0 is stamped on every asset.
					IdClass=Integer.parseInt(as.getValue());
					break;
				}
			}

			Enumeration en3=assetVector.elements();
			while(en3.hasMoreElements())
			{
				as=(AssetBean)en3.nextElement();
				as.getClassBean().setId(IdClass);
			}
			
			
		} 
		catch (SQLException e) 
		{ e.printStackTrace(); }
		
		return assetVector;
	}
	
	/**
	 * Column order follows the select list in selectHistory: User, BeginDate, CurrentId, EndDate.
	 */
	private HistoryBean setHistoryObject(ResultSet rs)
	{
		HistoryBean bean=new HistoryBean();
		
		try
		{
			bean.setUser(rs.getString(1));
			bean.setBeginDate(rs.getString(2));
			bean.setCurrentId(rs.getInt(3));
			bean.setEndDate(rs.getString(4));
		} 
		catch (SQLException e) 
		{ e.printStackTrace(); }
		
		return bean;
	}
	
	/**
	 * Column order follows the cmdbtreecatalog queries: the parent's id, name and description,
	 * then the child's.
	 */
	private InheritsBean setInheritsObject(ResultSet rs)
	{
		InheritsBean bean= new InheritsBean();
		
		try
		{
			bean.setParentId(rs.getInt(1));
			bean.setParent(rs.getString(2));
			bean.setParentDescription(rs.getString(3));
			bean.setChildId(rs.getInt(4));
			bean.setChild(rs.getString(5));
			bean.setChildDescription(rs.getString(6));
		} 
		catch (SQLException e) 
		{ e.printStackTrace(); }

		return bean;
	}
	
	public Hashtable getAttributeHash() {
		return attributeHash;
	}

	public void setAttributeHash(Hashtable attributeHash) {
		this.attributeHash = attributeHash;
	}

	public Vector getAttributeVector() {
		return attributeVector;
	}

	public void setAttributeVector(Vector attributeVector) {
		this.attributeVector = attributeVector;
	}

	public ClassBean getBean() {
		return bean;
	}

	public void setBean(ClassBean bean) {
		this.bean = bean;
	}

	/**
	 * Loads the presentation only on the first call and caches it. The HTMLclass instance passes
	 * load's HTML check and is what comes back if the named HTML class cannot be loaded; for
	 * example, a null classManager names HTMLnull, which fails to load, so the HTMLclass instance
	 * is kept.
	 */
	public Presentation getPresentation() {
		Presentation pres= new HTMLclass();
		System.out.println("Dentro getPresentation");
		if(presentation==null)
			presentation= load(pres,classManager);
		return presentation;
	}

	public void setPresentation(Presentation presentation) {
		this.presentation = presentation;
	}

	public String getUser() {
		return user;
	}

	public void setUser(String user) {
		this.user = user;
	}

	public String getClassManager() {
		return classManager;
	}

	public void setClassManager(String classManager) {
		this.classManager = classManager;
	}
	
	public DBService getDb() {
		return db;
	}
	
	public void setDb(DBService db) {
		this.db = db;
	}

}
