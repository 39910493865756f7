/*
 * Reads and changes relation domains and the relations stored in them, over connections taken from
 * the shared DBService. Domain create, modify and delete go through database functions called with
 * JDBC escape syntax, while domain reads come from the view cmdbdomaincatalog and relation reads
 * from the view relationlist. Each public method opens its own connection, runs one statement and
 * closes everything in a finally block, so calls need no order and share no state beyond db.
 * Relations are inserted into the domain's own table "Map_<name>" but soft-deleted through the
 * parent table "Map".
 */
package it.comune.udine.cmdb.elements;

import it.comune.udine.cmdb.collection.DomainBean;
import it.comune.udine.cmdb.collection.HistoryBean;
import it.comune.udine.cmdb.collection.RelationBean;
import it.comune.udine.cmdb.db.DBService;

import java.sql.CallableStatement;
import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Types;
import java.util.Vector;

/**
 * Domini (tabelle "Map_<nome>" figlie di "Map") e relazioni tra schede.
 * I dati di un dominio stanno nel commento della sua tabella, letti dalla vista cmdbdomaincatalog.
 */
public class CMDBmap
{
	/**
	 * In the escape syntax the first ? is the function's boolean result, registered as an out
	 * parameter, so the seven inputs are bound from index 2.
	 */
	String CREATE_DOMAIN="{ ?= call createDomain(?,?,?,?,?,?,?) }";
	/**
	 * Eight inputs: the current domain name, then the new name, then the same six values as
	 * createDomain.
	 */
	String MODIFY_DOMAIN="{ ?= call modifyDomain(?,?,?,?,?,?,?,?) }";
	String DELETE_DOMAIN="{ ?= call deleteDomain(?) }";
	/**
	 * Ends with a space so callers can append WHERE or ORDER BY directly; its column order is the
	 * one setDomainObject reads by index.
	 */
	String SELECT_DOMAIN="SELECT domainid,domainname,domaindescriptiondir,domaindescriptioninv,domainclass1,domainclass2,domaincardinality,domainstatus FROM cmdbdomaincatalog ";
	protected DBService db;

	public CMDBmap(DBService db)
	{
		this.db=db;
	}

	public boolean createDomain(DomainBean bean) throws SQLException
	{
		boolean ok=false;
		CallableStatement stm=null;

		System.out.println("createdomain("+bean.getName()+","+bean.getDirectDescription()+","+bean.getInverseDescription()+","+bean.getStartClass()+","+bean.getEndClass()+","+bean.getCardinality()+","+bean.getStatus()+")");

		Connection con=db.getConnection();

		try
		{
			stm=con.prepareCall(CREATE_DOMAIN);
			stm.registerOutParameter(1,Types.BOOLEAN);
			stm.setString(2,bean.getName());
			stm.setString(3,bean.getDirectDescription());
			stm.setString(4,bean.getInverseDescription());
			stm.setString(5,bean.getStartClass());
			stm.setString(6,bean.getEndClass());
			stm.setString(7,bean.getCardinality());
			stm.setString(8,bean.getStatus());
			// The boolean returned by the function is not read: ok becomes true whenever execute
			// returns, and any error leaves as the rethrown SQLException.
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
	 * Modifica il dominio bean.getName(), rinominandolo in newName.
	 */
	public boolean modifyDomain(String newName,DomainBean bean) throws SQLException
	{
		boolean ok=false;
		CallableStatement stm=null;

		System.out.println("modifydomain("+bean.getName()+","+newName+","+bean.getDirectDescription()+","+bean.getInverseDescription()+","+bean.getStartClass()+","+bean.getEndClass()+","+bean.getCardinality()+","+bean.getStatus()+")");

		Connection con=db.getConnection();

		try
		{
			stm=con.prepareCall(MODIFY_DOMAIN);
			stm.registerOutParameter(1,Types.BOOLEAN);
			// The current name from the bean is bound before newName; the two must not be swapped,
			// since both are strings and the call would still compile.
			stm.setString(2,bean.getName());
			stm.setString(3,newName);
			stm.setString(4,bean.getDirectDescription());
			stm.setString(5,bean.getInverseDescription());
			stm.setString(6,bean.getStartClass());
			stm.setString(7,bean.getEndClass());
			stm.setString(8,bean.getCardinality());
			stm.setString(9,bean.getStatus());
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

	public boolean deleteDomain(String name) throws SQLException
	{
		boolean ok=false;
		CallableStatement stm=null;

		System.out.println("deletedomain("+name+")");

		Connection con=db.getConnection();

		try
		{
			stm=con.prepareCall(DELETE_DOMAIN);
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
	 * Vero se il dominio non ha relazioni, nemmeno cancellate.
	 */
	public boolean isEmpty(String name) throws SQLException
	{
		boolean empty=false;
		// A domain's id in cmdbdomaincatalog is compared with tableoid, the table each "Map" row
		// physically lives in, so rows of every state count. An unknown name makes the inner
		// select NULL, no row matches, and the method returns true.
		String query="SELECT NOT EXISTS (SELECT 1 FROM \"Map\" WHERE tableoid=(SELECT domainid FROM cmdbdomaincatalog WHERE domainname=?));";

		ResultSet rs=null;
		PreparedStatement stm=null;

		System.out.println("Query ISEMPTYDOMAIN="+query);

		Connection con=db.getConnection();

		try
		{
			stm=con.prepareStatement(query);
			stm.setString(1,name);
			rs=stm.executeQuery();
			// The query always yields one row; empty keeps false only if none comes back.
			if(rs.next())
			{
				empty=rs.getBoolean(1);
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
	 * Tutti i domini, anche quelli non attivi.
	 */
	public Vector selectAllDomain() throws SQLException
	{
		return selectDomains(SELECT_DOMAIN+"ORDER BY domainname;");
	}

	/**
	 * I domini che hanno la classe come classe di partenza o di arrivo.
	 */
	public Vector selectDomainByClass(String className) throws SQLException
	{
		// className is passed twice because it fills both the start and end class placeholders.
		return selectDomains(SELECT_DOMAIN+"WHERE domainclass1=? OR domainclass2=? ORDER BY domainname;",className,className);
	}

	public DomainBean selectDomainByName(String name) throws SQLException
	{
		Vector v=selectDomains(SELECT_DOMAIN+"WHERE domainname=?;",name);
		// Null when nothing matches, otherwise the first row.
		return v.isEmpty() ? null : (DomainBean)v.firstElement();
	}

	private Vector selectDomains(String query,String... params) throws SQLException
	{
		Vector domainVector=new Vector();

		ResultSet rs=null;
		PreparedStatement stm=null;

		System.out.println("Query SELECTDOMAIN="+query);

		Connection con=db.getConnection();

		try
		{
			stm=con.prepareStatement(query);
			// Parameters are bound as strings in the given order, so their count must match the
			// placeholders in query.
			for(int i=0;i<params.length;i++)
			{
				stm.setString(i+1,params[i]);
			}
			rs=stm.executeQuery();
			while(rs.next())
			{
				domainVector.add(setDomainObject(rs));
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
		return domainVector;
	}

	private DomainBean setDomainObject(ResultSet rs) throws SQLException
	{
		DomainBean bean=new DomainBean();
		bean.setId(rs.getInt(1));
		bean.setName(rs.getString(2));
		bean.setDirectDescription(rs.getString(3));
		bean.setInverseDescription(rs.getString(4));
		bean.setStartClass(rs.getString(5));
		bean.setEndClass(rs.getString(6));
		bean.setCardinality(rs.getString(7));
		bean.setStatus(rs.getString(8));
		return bean;
	}

	/**
	 * Le relazioni, attive o cancellate, della scheda objId della classe classId, come voci dello storico.
	 */
	public Vector selectHistoryRelations(int classId,int objId) throws SQLException
	{
		Vector historyVector=new Vector();
		// Rows are those where this record is side 1; begindate and enddate are read as text, not
		// as timestamps.
		String query="SELECT username,begindate,domaindescription,code2,description2,idclass2,idobj2,enddate FROM relationlist WHERE idclass1=? AND idobj1=? ORDER BY begindate";

		ResultSet rs=null;
		PreparedStatement stm=null;

		System.out.println("Query SELECTHISTORYRELATIONS="+query);

		Connection con=db.getConnection();

		try
		{
			stm=con.prepareStatement(query);
			stm.setInt(1,classId);
			stm.setInt(2,objId);
			rs=stm.executeQuery();
			while(rs.next())
			{
				HistoryBean his=new HistoryBean();
				his.setUser(rs.getString(1));
				his.setBeginDate(rs.getString(2));
				his.setRelationName(rs.getString(3));
				his.setRelatedObjectCode(rs.getString(4));
				his.setRelatedObjectDescription(rs.getString(5));
				his.setClassId(rs.getInt(6));
				his.setObjId(rs.getInt(7));
				his.setEndDate(rs.getString(8));
				historyVector.add(his);
			}
		}
		finally
		{
			DBService.close(rs, stm, con);
		}
		return historyVector;
	}

	/**
	 * Le relazioni attive della scheda objId della classe classId: ogni RelationBean descrive il
	 * dominio, nel verso visto da questa scheda, e la scheda collegata. limit e offset 0 per averle tutte.
	 */
	public Vector selectRelations(int classId,int objId,int limit,int offset) throws SQLException
	{
		Vector relationVector=new Vector();
		// LIMIT NULLIF(?,0) turns a limit of 0 into NULL, which PostgreSQL treats as no limit;
		// with limit 20 and offset 40 the call returns rows 41 to 60. Ending the sort with idobj2
		// breaks ties between linked records with the same description and code.
		String query="SELECT iddomain,domainname,direct,domaindescription,idclass2,idobj2,classname2,classdescription2,code2,description2 FROM relationlist WHERE idclass1=? AND idobj1=? AND status='A' ORDER BY domaindescription,code2,idobj2 LIMIT NULLIF(?,0) OFFSET ?";

		ResultSet rs=null;
		PreparedStatement stm=null;

		System.out.println("Query SELECTRELATIONS="+query);

		Connection con=db.getConnection();

		try
		{
			stm=con.prepareStatement(query);
			stm.setInt(1,classId);
			stm.setInt(2,objId);
			stm.setInt(3,limit);
			stm.setInt(4,offset);
			rs=stm.executeQuery();
			while(rs.next())
			{
				RelationBean rb=new RelationBean();
				rb.setDomainId(rs.getInt(1));
				rb.setDomainName(rs.getString(2));
				rb.setDirect(rs.getBoolean(3));
				rb.setDomainDescription(rs.getString(4));
				// Side 2 goes into classId and objId, so each bean names the linked record, not
				// the one asked for.
				rb.setClassId(rs.getInt(5));
				rb.setObjId(rs.getInt(6));
				rb.setClassName(rs.getString(7));
				rb.setClassDescription(rs.getString(8));
				rb.setCode(rs.getString(9));
				rb.setDescription(rs.getString(10));
				relationVector.add(rb);
			}
		}
		finally
		{
			DBService.close(rs, stm, con);
		}
		return relationVector;
	}

	/**
	 * Nuova relazione del dominio domain (nome senza "Map_") dalla scheda idObj1 alla scheda idObj2.
	 */
	public boolean createRelation(String domain,int domainId,int idClass1,int idObj1,int idClass2,int idObj2,String user) throws SQLException
	{
		// A table name cannot be a bound parameter, so the domain name is written into the quoted
		// identifier with each double quote doubled; domain "CI" gives table "Map_CI", the same as
		// RelationBean.getDomainRealName.
		String query="INSERT INTO \"Map_"+domain.replace("\"","\"\"")+"\" (\"IdDomain\",\"IdClass1\",\"IdObj1\",\"IdClass2\",\"IdObj2\",\"User\") VALUES (?,?,?,?,?,?)";
		PreparedStatement stm=null;

		System.out.println("Query CREATERELATION="+query);

		Connection con=db.getConnection();

		try
		{
			stm=con.prepareStatement(query);
			stm.setInt(1,domainId);
			stm.setInt(2,idClass1);
			stm.setInt(3,idObj1);
			stm.setInt(4,idClass2);
			stm.setInt(5,idObj2);
			stm.setString(6,user);
			// The update count is not checked; the method returns true whenever no SQLException is
			// thrown.
			stm.executeUpdate();
		}
		finally
		{
			DBService.close(null, stm, con);
		}
		return true;
	}

	/**
	 * Cancella (stato 'N' e data di fine, resta nello storico) la relazione attiva del dominio domainId dalla scheda idObj1 alla scheda idObj2.
	 */
	public boolean deleteRelation(int domainId,int idClass1,int idObj1,int idClass2,int idObj2) throws SQLException
	{
		// Updating the parent "Map" reaches the row whatever domain table holds it; the Status 'A'
		// filter leaves already deleted rows and their end date untouched, and no match still
		// returns true.
		String query="UPDATE \"Map\" SET \"Status\"='N',\"EndDate\"=now() WHERE \"IdDomain\"=? AND \"IdClass1\"=? AND \"IdObj1\"=? AND \"IdClass2\"=? AND \"IdObj2\"=? AND \"Status\"='A'";
		PreparedStatement stm=null;

		System.out.println("Query DELETERELATION="+query);

		Connection con=db.getConnection();

		try
		{
			stm=con.prepareStatement(query);
			stm.setInt(1,domainId);
			stm.setInt(2,idClass1);
			stm.setInt(3,idObj1);
			stm.setInt(4,idClass2);
			stm.setInt(5,idObj2);
			stm.executeUpdate();
		}
		finally
		{
			DBService.close(null, stm, con);
		}
		return true;
	}

	/**
	 * Le relazioni attive delle schede elencate, per i tooltip della ricerca: condition sono le
	 * coppie (idclass1=.. AND idobj1=..) unite da OR; righe ordinate per classe e id della scheda.
	 */
	public Vector selectRelationTips(String condition) throws SQLException
	{
		Vector relationVector=new Vector();
		// An empty condition returns the empty vector at once, without opening a connection and
		// without building an empty AND ().
		if(condition.equals("")) return relationVector;
		// condition is inserted as SQL text and nothing is bound, so it must already be complete
		// SQL built by the caller.
		String query="SELECT idclass1,idobj1,domaindescription,classdescription2,code2,description2 FROM relationlist WHERE status='A' AND ("+condition+") ORDER BY idclass1,idobj1";

		ResultSet rs=null;
		PreparedStatement stm=null;

		System.out.println("Query SELECTRELATIONTIPS="+query);

		Connection con=db.getConnection();

		try
		{
			stm=con.prepareStatement(query);
			rs=stm.executeQuery();
			while(rs.next())
			{
				RelationBean rb=new RelationBean();
				// Here classId and objId hold side 1, the listed record, so the caller can match
				// each tip to its record; the ORDER BY delivers the rows grouped by it.
				rb.setClassId(rs.getInt(1));
				rb.setObjId(rs.getInt(2));
				rb.setDomainDescription(rs.getString(3));
				rb.setClassDescription(rs.getString(4));
				rb.setCode(rs.getString(5));
				rb.setDescription(rs.getString(6));
				relationVector.add(rb);
			}
		}
		finally
		{
			DBService.close(rs, stm, con);
		}
		return relationVector;
	}
}
