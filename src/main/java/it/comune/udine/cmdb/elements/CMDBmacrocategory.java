package it.comune.udine.cmdb.elements;

import it.comune.udine.cmdb.collection.MacroCategoryBean;
import it.comune.udine.cmdb.db.DBService;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.LinkedList;
import java.util.List;

/**This class manages the table "MacroCategory".
 * 
 *
 */
public class CMDBmacrocategory {
	
	private DBService db;
	private MacroCategoryBean bean;
	
    public CMDBmacrocategory() {
    }
    
    /**
     * The query methods need this constructor. With the no-argument one, db stays null and
     * getConnection cannot be called.
     */
    public CMDBmacrocategory(DBService db) {
        this.db=db;
    }
    
    /**Inserts a row in the table "MacroCategory". 
     * The function is accomplished putting the items of the
     * bean MacroCategoryBean into the respective fields of the table 
     * @param bean the MacroCategoryBean containing a row for the table
     * @return boolean true if the row is inserted, false otherwise
     * @throws SQLException
     */
    public boolean createMacroCategory(MacroCategoryBean bean) throws SQLException {
        int r = 0;
        PreparedStatement stm =null;
        ResultSet rs = null;
        String query=new StringBuffer("INSERT INTO \"MacroCategory\" (\"Description\",\"Status\") ")
        .append("VALUES (?,?) ").toString();
        System.out.println(new StringBuffer("Query CREATEMACROCATEGORY=").append(query).toString());
        Connection con = db.getConnection();
        try {
            if (con != null) {
                stm = con.prepareStatement(query);
                stm.setString(1, bean.getDescription());
                stm.setString(2, bean.getStatus());
                r = stm.executeUpdate();
            }     
        } catch (SQLException ex) {
            throw ex; 
        } finally {
            DBService.close(rs, stm, con);
        }
        // False when no row is inserted or no connection is obtained, because r stays 0.
        return r==1;
    }
    
    /**This method retrieves all the rows in the table "MacroCategory".
     * 
     * @return List a linked list having as elements MacroCategoryBean object
     * @throws SQLException
     */
    public List selectAllMacroCategory() throws SQLException { 
      	List list=new LinkedList();
          ResultSet rs= null;
          PreparedStatement stm= null;
          MacroCategoryBean obj=null;
          // There is no order clause, so the row order is up to the database.
          String query=new StringBuffer("select \"Id\",\"Description\",\"Status\"")
                .append(" from \"MacroCategory\" ").toString();
          System.out.println(new StringBuffer("Query SELECTMACROCATEGORY=").append(query).toString());
          Connection con = db.getConnection();
          try {
      		if(con!=null) {
      			stm = con.prepareStatement(query);
      			rs = stm.executeQuery();
      			while (rs.next()) {
                    // Indexes follow the select list: Id, Description, Status.
                    obj=new MacroCategoryBean(rs.getInt(1),rs.getString(2),rs.getString(3));
      				list.add(obj);
      			}
              }
          } catch (SQLException ex) {
              throw ex; 
          } finally {
          	DBService.close(rs,stm,con);
          }
          // Empty when the table has no rows or no connection was obtained.
          return list;
    }
    
	/**@return Returns the bean.
	 */
	public MacroCategoryBean getBean() {
		return bean;
	}
	
	/**@param bean The bean to set.
	 */
	public void setBean(MacroCategoryBean bean) {
		this.bean = bean;
	}
}
