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

    /**
     * Every method takes its own connection from db and closes it in a finally block, so no
     * connection outlives a call.
     */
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
        // The inner joins drop users who belong to no group, so such a user also yields an empty
        // Vector. The LEFT JOINs keep groups that have no Policy row. Sorting by group name and
        // then class id keeps each group's rows together.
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
                // getBoolean maps SQL NULL to false.
                sb.setAdministrator(rs.getBoolean(7));
                // getInt maps SQL NULL to 0, so a group without policy gets classId 0 together
                // with a null class name.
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

    /**Inserts the user and its memberships of the given groups in one statement.
     * @param sb user name, password digest, description and status
     * @param groupIds ids of the user's groups
     * @return true if the user is inserted with its groups
     * @throws SQLException
     */
    public boolean createUser(SecurityBean sb, int[] groupIds) throws SQLException {
        int r = 0;
        PreparedStatement stm = null;
        // The data-modifying WITH writes the User row and its memberships in one statement, so
        // both are written or neither is. The outer INSERT has no column list, so it relies on
        // UserGroup's columns being the user id first and the group id second. unnest gives one
        // membership row per element of groupIds.
        String query = new StringBuffer("WITH u AS (INSERT INTO \"User\" (\"Username\", \"Password\", \"Description\", \"Status\")")
            .append(" VALUES (?, ?, ?, ?) RETURNING \"Id\")")
            .append(" INSERT INTO \"UserGroup\" SELECT u.\"Id\", unnest(?) FROM u").toString();
        System.out.println(new StringBuffer("Query CREATEUSER=").append(query).toString());
        Connection con = db.getConnection();
        try {
            stm = con.prepareStatement(query);
            stm.setString(1, sb.getUsername());
            stm.setString(2, sb.getPassword());
            stm.setString(3, sb.getDescription());
            stm.setString(4, sb.getStatus());
            stm.setObject(5, groupIds);
            // The count covers only the outer INSERT, that is the UserGroup rows. An empty
            // groupIds still writes the user, yet r is 0 and the method returns false.
            r = stm.executeUpdate();
        } finally {
            DBService.close(null, stm, con);
        }
        return r > 0;
    }

    /**Replaces the user with the bean's values and groups: deletes it and creates it again.
     * @throws SQLException
     */
    public boolean modifyUser(SecurityBean sb, int[] groupIds) throws SQLException {
        // The result of the delete is ignored, so a user not yet stored is simply created. The
        // recreated row gets a new Id, and its memberships are rebuilt from groupIds alone.
        deleteUser(sb.getUsername());
        return createUser(sb, groupIds);
    }

    /**Deletes the user; its memberships go with it.
     * @return true if the user is deleted
     * @throws SQLException
     */
    public boolean deleteUser(String username) throws SQLException {
        int r = 0;
        PreparedStatement stm = null;
        String query = "DELETE FROM \"User\" WHERE \"Username\" = ?";
        System.out.println(new StringBuffer("Query DELETEUSER=").append(query).toString());
        Connection con = db.getConnection();
        try {
            stm = con.prepareStatement(query);
            stm.setString(1, username);
            r = stm.executeUpdate();
        } finally {
            DBService.close(null, stm, con);
        }
        // True only when exactly one row matched the name.
        return r == 1;
    }

    /**Retrieves one SecurityBean per user and group, ordered by user name.
     * @return Vector of SecurityBean
     * @throws SQLException
     */
    public Vector selectAllUser() throws SQLException {
        Vector vector = new Vector();
        ResultSet rs = null;
        PreparedStatement stm = null;
        // The inner joins leave out users without a group. A user in n groups appears in n beans,
        // one per group.
        String query = new StringBuffer("SELECT u.\"Username\", u.\"Description\", u.\"Status\", g.\"Name\", g.\"Administrator\"")
            .append(" FROM \"User\" u JOIN \"UserGroup\" ug ON ug.\"IdUser\" = u.\"Id\"")
            .append(" JOIN \"Group\" g ON g.\"Id\" = ug.\"IdGroup\" ORDER BY u.\"Username\", g.\"Name\"").toString();
        System.out.println(new StringBuffer("Query SELECTALLUSER=").append(query).toString());
        Connection con = db.getConnection();
        try {
            stm = con.prepareStatement(query);
            rs = stm.executeQuery();
            while (rs.next()) {
                SecurityBean sb = new SecurityBean();
                sb.setUsername(rs.getString(1));
                sb.setDescription(rs.getString(2));
                sb.setStatus(rs.getString(3));
                sb.setGroup(rs.getString(4));
                sb.setAdministrator(rs.getBoolean(5));
                vector.add(sb);
            }
        } finally {
            DBService.close(rs, stm, con);
        }
        return vector;
    }
}
