package it.comune.udine.cmdb.elements;

import it.comune.udine.cmdb.collection.LookupBean;
import it.comune.udine.cmdb.db.DBService;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.LinkedList;
import java.util.List;
import java.util.Vector;

/**This class manages the table "LookUp".
 * 
 * 
 */
public class CMDBlookup {


    /**
     * Set only by the DBService constructor. Every query method calls getConnection on it, so an
     * instance built with the no-argument constructor cannot run them.
     */
    private DBService db;
    private LookupBean bean;
    
    public CMDBlookup() {
    } 
    
    public CMDBlookup(DBService db) {
        this.db=db;
    }
    
    /**Inserts a row in the table "LookUp". 
     * The function is accomplished putting the items of the
     * bean LookUpBean into the respective fields of the table 
     * @param bean a bean containing a row for the table
     * @return boolean true if the row is inserted, false otherwise
     * @throws SQLException
     */
    public boolean createLookup(LookupBean bean) throws SQLException {

        int r = 0;
        PreparedStatement stm =null;
        ResultSet rs = null;
        // Only Type, Description and Status are bound; Number and IsDefault are written into the
        // SQL text. For sequence 3 and default true, the values clause reads VALUES
        // (?,3,?,true,?).
        String query=new StringBuffer("INSERT INTO \"LookUp\" (\"Type\",\"Number\",\"Description\",\"IsDefault\",\"Status\") ")
        .append("VALUES (?,").append(bean.getSequence())
        .append(",?,")
        .append(bean.isDefaultValue()).append(",?)").toString();
        System.out.println(new StringBuffer("Query CREATELOOKUP=").append(query).toString());
        Connection con = db.getConnection();
        try {
            if (con != null) {
                stm = con.prepareStatement(query);
                // Indexes 1 to 3 follow the order of the question marks and skip the two values
                // already in the text.
                stm.setString(1, bean.getType());
                stm.setString(2, bean.getDescription());
                stm.setString(3, bean.getStatus());
                r = stm.executeUpdate();
            }     
        } catch (SQLException ex) {
            throw ex; 
        } finally {
            DBService.close(rs, stm, con);
        }
        // False both when no row is inserted and when getConnection returns null, because r stays
        // 0.
        return r==1;
    }
    
    /**Updates a row in the table "LookUp". 
     * The function is accomplished putting the items of the
     * bean LookUpBean into the respective fields of the table
     * where an item specifies its primary key 
     * @param id an integer for primary key
     * @param bean a bean containing values to be replaced in the table
     * @return boolean true if the row is updated, false otherwise
     * @throws SQLException
     */
    public boolean modifyLookup(int id, LookupBean bean) throws SQLException {
        int r = 0;
        PreparedStatement stm =null;
        ResultSet rs = null;
        // For sequence 3, default false and id 7, the statement ends "Number"='3',
        // "Description"=?, "IsDefault"='false', "Status"=? WHERE "Id"='7'.
        String query=new StringBuffer("UPDATE \"LookUp\" SET \"Type\"=?")
        .append(", \"Number\"='").append(bean.getSequence())
        .append("', \"Description\"=?")
        .append(", \"IsDefault\"='").append(bean.isDefaultValue())
        .append("', \"Status\"=?")
        .append(" WHERE \"Id\"='").append(id).append("'").toString();
        System.out.println(new StringBuffer("Query MODIFYLOOKUP=").append(query).toString());
        Connection con = db.getConnection();
        try {
            if (con != null) {
                stm = con.prepareStatement(query);
                stm.setString(1, bean.getType());
                stm.setString(2, bean.getDescription());
                stm.setString(3, bean.getStatus());
                r = stm.executeUpdate();
            }
        } catch (SQLException ex) {
            throw ex; 
        } finally {
            DBService.close(rs, stm, con);
        }
        // Any positive count counts as success, unlike createLookup, which needs exactly one row.
        return r>0;
    }
	
    /** This method retrieves all lookup informations of a single type.
     * @param type a string representing a type of table "LookUp"
     * @return Vector a vector having as elements LookupBean object 
     * @throws SQLException
     */
    public Vector selectLookupByType(String type) throws SQLException { 
    	Vector lookupBeanVector=new Vector();
        ResultSet rs= null;
        PreparedStatement stm= null;
        LookupBean obj=null;
        String query=new StringBuffer("select \"Id\",\"Type\",\"Number\",\"Description\",\"IsDefault\",\"Status\" from \"LookUp\"")
        .append(" where \"LookUp\".\"Type\"=?").append(" order by \"Number\"").toString();
	    System.out.println(new StringBuffer("Query SELECTLOOKUPBYTYPE=").append(query).toString());
	    Connection con = db.getConnection();
	    try {
			if(con!=null) {
				stm = con.prepareStatement(query);
				stm.setString(1, type);
				rs = stm.executeQuery();
				while (rs.next()) {
					// Column indexes follow the select list: Id, Type, Number, Description,
					// IsDefault, Status.
					obj=new LookupBean(rs.getInt(1),rs.getString(2),rs.getInt(3),rs.getString(4),rs.getBoolean(5),rs.getString(6));
					lookupBeanVector.add(obj);
				}
	        }
	    } catch (SQLException ex) {
	        throw ex; 
	    } finally {
	    	DBService.close(rs,stm,con);
	    }
	    // Empty when no row has this type or no connection was obtained. Rows are in ascending
	    // Number order.
	    return lookupBeanVector;
	}
	
    /** This method gets all lookup informations of a certain type and 
     * sequence number.
     * It is assumed the table contains only a row with this type and sequence
     * number
     * @param type a string reprseting a type of table "LookUp"
     * @param number an integer representing a sequence number
     * @return LookupBean lookup information
     * @throws SQLException
     */
    public LookupBean selectLookupByTypeNumber(String type,int number) throws SQLException {
        ResultSet rs= null;
        PreparedStatement stm= null;
        LookupBean obj=null;
        String query=new StringBuffer("select \"Id\",\"Type\",\"Number\",\"Description\",\"IsDefault\",\"Status\" from \"LookUp\"")
        		.append(" where \"LookUp\".\"Type\"=?").append(" AND \"LookUp\".\"Number\"=")
        		.append(number).append(" order by \"Number\"").toString();
	    System.out.println(new StringBuffer("Query SELECTLOOKUPBYTYPENUMBER=").append(query).toString());
	    Connection con = db.getConnection();
	    try {
			if(con!=null) {
				stm = con.prepareStatement(query);
				stm.setString(1, type);
				rs = stm.executeQuery();
					// Only the first row is read; any further rows with the same type and number
					// are ignored.
					if (rs.next()){
						obj=new LookupBean(rs.getInt(1),rs.getString(2),rs.getInt(3),rs.getString(4),rs.getBoolean(5),rs.getString(6));
					}
	        }
	    } catch (SQLException ex) {
	        throw ex; 
	    } finally {
	    	DBService.close(rs,stm,con);
	    }
	    // Null when no row matches or no connection was obtained.
	    return obj;
	}

    /** This method retrieves all types of lookup informations for the table "LookUp"
     * @return List a list having as elements object lookupbean containing only property type 
     * @throws SQLException
     */
    public List selectAllLookup() throws SQLException { 
    	List list=new LinkedList();
        ResultSet rs= null;
        PreparedStatement stm= null;
        LookupBean obj=null;
        // There is no order clause, so the types come back in whatever order the database returns
        // them.
        String query="select distinct \"LookUp\".\"Type\" from \"LookUp\"";
	    System.out.println(new StringBuffer("Query SELECTALLLOOKUP=").append(query).toString());
	    Connection con = db.getConnection();
	    try {
			if(con!=null) {
				stm = con.prepareStatement(query);
				rs = stm.executeQuery();
				while (rs.next()) {
					// Only the type is set on each bean here.
					obj=new LookupBean();
					obj.setType(rs.getString(1));
					list.add(obj);
				}
	        }
	    } catch (SQLException ex) {
	        throw ex; 
	    } finally {
	    	DBService.close(rs,stm,con);
	    }
	    return list;
	}

	/**@return Returns the bean.
	 */
	public LookupBean getBean() {
		return bean;
	}
	/**@param bean The bean to set.
	 */
	public void setBean(LookupBean bean) {
		this.bean = bean;
	}
    
}
