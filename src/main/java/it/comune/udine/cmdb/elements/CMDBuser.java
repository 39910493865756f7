package it.comune.udine.cmdb.elements;

import it.comune.udine.cmdb.collection.SecurityBean;
import it.comune.udine.cmdb.db.DBService;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.Vector;

/**This class manages the tables "User" and "UserGroup".
 */
public class CMDBuser {

    private DBService db;

    public CMDBuser(DBService db) {
        this.db = db;
    }

    /**Retrieves one SecurityBean per group and policy of the user; a group
     * with no policy gives one row with class name and mode null.
     * @param username the user's name
     * @return Vector of SecurityBean, empty for an unknown user
     * @throws SQLException
     */
    public Vector selectPolicyByUsername(String username) throws SQLException {
        Vector vector = new Vector();
        ResultSet rs = null;
        PreparedStatement stm = null;
        String query = new StringBuffer("SELECT u.\"Username\", u.\"Password\", u.\"Description\", u.\"Status\",")
            .append(" g.\"Id\", g.\"Name\", g.\"Administrator\", p.\"IdClass\", c.relname, p.\"Mode\"")
            .append(" FROM \"User\" u JOIN \"UserGroup\" ug ON ug.\"IdUser\" = u.\"Id\"")
            .append(" JOIN \"Group\" g ON g.\"Id\" = ug.\"IdGroup\"")
            .append(" LEFT JOIN \"Policy\" p ON p.\"IdGroup\" = g.\"Id\"")
            .append(" LEFT JOIN pg_class c ON c.oid = p.\"IdClass\"")
            .append(" WHERE u.\"Username\" = ? ORDER BY g.\"Name\", p.\"IdClass\"").toString();
        System.out.println(new StringBuffer("Query SELECTPOLICYBYUSERNAME=").append(query).toString());
        Connection con = db.getConnection();
        try {
            stm = con.prepareStatement(query);
            stm.setString(1, username);
            rs = stm.executeQuery();
            while (rs.next()) {
                SecurityBean sb = new SecurityBean();
                sb.setUsername(rs.getString(1));
                sb.setPassword(rs.getString(2));
                sb.setDescription(rs.getString(3));
                sb.setStatus(rs.getString(4));
                sb.setGroupId(rs.getInt(5));
                sb.setGroup(rs.getString(6));
                sb.setAdministrator(rs.getBoolean(7));
                sb.setClassId(rs.getInt(8));
                sb.setClassName(rs.getString(9));
                sb.setMode(rs.getString(10));
                vector.add(sb);
            }
        } finally {
            DBService.close(rs, stm, con);
        }
        return vector;
    }
}
