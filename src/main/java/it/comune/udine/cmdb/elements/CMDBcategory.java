package it.comune.udine.cmdb.elements;

import it.comune.udine.cmdb.collection.CategoryBean;
import it.comune.udine.cmdb.db.DBService;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.List;
import java.util.Vector;

/**This class manages the table "Category".
 *
 */
public class CMDBcategory {

	private DBService db;

    /**
     * Leaves db null, so the query methods need the DBService constructor.
     */
    public CMDBcategory() {
    }

    public CMDBcategory(DBService db) {
        this.db=db;
    }

    /**Inserts a row in the table "Category".
     * @param bean the CategoryBean containing a row for the table
     * @return boolean true if the row is inserted, false otherwise
     * @throws SQLException
     */
    public boolean createCategory(CategoryBean bean) throws SQLException {
        int r = 0;
        PreparedStatement stm =null;
        ResultSet rs = null;
        // Id is not in the column list, so the database supplies it and the bean's id is ignored.
        // Success means exactly one inserted row.
        String query="INSERT INTO \"Category\" (\"IdMacroCategory\",\"Number\",\"Description\",\"Status\") VALUES (?,?,?,?)";
        System.out.println(new StringBuffer("Query CREATECATEGORY=").append(query).toString());
        Connection con = db.getConnection();
        try {
            if (con != null) {
                stm = con.prepareStatement(query);
                stm.setInt(1, bean.getMacroCategoryId());
                stm.setInt(2, bean.getNumber());
                stm.setString(3, bean.getDescription());
                stm.setString(4, bean.getStatus());
                r = stm.executeUpdate();
            }
        } catch (SQLException ex) {
            throw ex;
        } finally {
            DBService.close(rs, stm, con);
        }
        return r==1;
    }

    /**Updates the row of the table "Category" whose "Id" is the bean's id.
     * @param bean the CategoryBean containing the new values
     * @return boolean true if the row is updated, false otherwise
     * @throws SQLException
     */
    public boolean modifyCategory(CategoryBean bean) throws SQLException {
        int r = 0;
        PreparedStatement stm =null;
        ResultSet rs = null;
        String query="UPDATE \"Category\" SET \"IdMacroCategory\"=?, \"Number\"=?, \"Description\"=?, \"Status\"=? WHERE \"Id\"=?";
        System.out.println(new StringBuffer("Query MODIFYCATEGORY=").append(query).toString());
        Connection con = db.getConnection();
        try {
            if (con != null) {
                stm = con.prepareStatement(query);
                stm.setInt(1, bean.getMacroCategoryId());
                stm.setInt(2, bean.getNumber());
                stm.setString(3, bean.getDescription());
                stm.setString(4, bean.getStatus());
                stm.setInt(5, bean.getId());
                r = stm.executeUpdate();
            }
        } catch (SQLException ex) {
            throw ex;
        } finally {
            DBService.close(rs, stm, con);
        }
        // True whenever at least one row had this Id. False when none had it, and nothing is
        // written then.
        return r>0;
    }

    /**This method retrieves the categories of a macro category, in "Number" order.
     * @param idMacro the id of the macro category
     * @return Vector a vector having as elements CategoryBean object
     * @throws SQLException
     */
    public Vector selectCategoryByIdMacro(int idMacro) throws SQLException {
        return select("where \"IdMacroCategory\"=? order by \"Number\"", idMacro);
    }

    /**This method gets the category of a macro category with a certain number.
     * @param idMacro the id of the macro category
     * @param number the sequence number of the category
     * @return CategoryBean the category, null if none matches
     * @throws SQLException
     */
    public CategoryBean selectCategoryByIds(int idMacro, int number) throws SQLException {
        Vector v = select("where \"IdMacroCategory\"=? and \"Number\"=?", idMacro, number);
        // If several categories share macro and number, the first row returned is taken. There is
        // no ORDER BY, so which one is not fixed.
        return v.isEmpty() ? null : (CategoryBean) v.firstElement();
    }

    /**This method retrieves all the rows in the table "Category".
     * @return List having as elements CategoryBean object
     * @throws SQLException
     */
    public List selectAllCategory() throws SQLException {
        return select("order by \"IdMacroCategory\",\"Number\"");
    }

    /** The categories that the clause (with its integer parameters) selects, with every field filled. */
    private Vector select(String clause, int... params) throws SQLException {
        Vector categoryBeanVector=new Vector();
        ResultSet rs= null;
        PreparedStatement stm= null;
        String query="select \"Id\",\"IdMacroCategory\",\"Number\",\"Description\",\"Status\" from \"Category\" "+clause;
        System.out.println(new StringBuffer("Query SELECTCATEGORY=").append(query).toString());
        Connection con = db.getConnection();
        try {
            stm = con.prepareStatement(query);
            for (int i = 0; i < params.length; i++)
                stm.setInt(i + 1, params[i]);
            rs = stm.executeQuery();
            while (rs.next()) {
                CategoryBean obj=new CategoryBean();
                // Column indexes follow the select list: Id, IdMacroCategory, Number, Description,
                // Status.
                obj.setId(rs.getInt(1));
                obj.setMacroCategoryId(rs.getInt(2));
                obj.setNumber(rs.getInt(3));
                obj.setDescription(rs.getString(4));
                obj.setStatus(rs.getString(5));
                categoryBeanVector.add(obj);
            }
        } finally {
            DBService.close(rs,stm,con);
        }
        return categoryBeanVector;
    }
}
