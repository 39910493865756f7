package it.comune.udine.cmdb.elements;

import it.comune.udine.cmdb.collection.SecurityBean;
import it.comune.udine.cmdb.db.DBService;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.Enumeration;
import java.util.Vector;

/**This class manages the tables "Group" and "Policy".
 */
public class CMDBgroup {

    private DBService db;

    public CMDBgroup(DBService db) {
        this.db = db;
    }

    /**Retrieves one SecurityBean per group and policy; a group with no policy
     * gives one row with class name and mode null.
     * @return Vector of SecurityBean ordered by group name and class id
     * @throws SQLException
     */
    public Vector selectAllGroup() throws SQLException {
        return selectGroup(null);
    }

    /**As selectAllGroup, for the group with the given name only.
     * @param name the group's name
     * @return Vector of SecurityBean
     * @throws SQLException
     */
    public Vector selectGroupByName(String name) throws SQLException {
        return selectGroup(name);
    }

    /**
     * With name null every group is read. Otherwise only the WHERE with a single placeholder is
     * added, so the name always binds at index 1.
     */
    private Vector selectGroup(String name) throws SQLException {
        Vector vector = new Vector();
        ResultSet rs = null;
        PreparedStatement stm = null;
        // The LEFT JOINs keep groups with no policy and policies whose IdClass matches no pg_class
        // oid, such as 0 for all classes; relname is null then. A group with two policies gives
        // two rows, one with none gives one row.
        String query = new StringBuffer("SELECT g.\"Id\", g.\"Name\", g.\"Administrator\", p.\"IdClass\", c.relname, p.\"Mode\"")
            .append(" FROM \"Group\" g LEFT JOIN \"Policy\" p ON p.\"IdGroup\" = g.\"Id\"")
            .append(" LEFT JOIN pg_class c ON c.oid = p.\"IdClass\"")
            .append(name == null ? "" : " WHERE g.\"Name\" = ?")
            .append(" ORDER BY g.\"Name\", p.\"IdClass\"").toString();
        System.out.println(new StringBuffer("Query SELECTGROUP=").append(query).toString());
        Connection con = db.getConnection();
        try {
            stm = con.prepareStatement(query);
            if (name != null)
                stm.setString(1, name);
            rs = stm.executeQuery();
            while (rs.next()) {
                SecurityBean sb = new SecurityBean();
                sb.setGroupId(rs.getInt(1));
                sb.setGroup(rs.getString(2));
                sb.setAdministrator(rs.getBoolean(3));
                // getInt returns 0 for a NULL IdClass, so a group with no policy looks like class
                // 0 here; only the null mode tells the two apart.
                sb.setClassId(rs.getInt(4));
                sb.setClassName(rs.getString(5));
                sb.setMode(rs.getString(6));
                vector.add(sb);
            }
        } finally {
            DBService.close(rs, stm, con);
        }
        return vector;
    }

    /**Inserts a row in the table "Group" with the bean's group name and administrator flag.
     * @return true if the row is inserted
     * @throws SQLException
     */
    public boolean createGroup(SecurityBean sb) throws SQLException {
        int r = 0;
        PreparedStatement stm = null;
        String query = "INSERT INTO \"Group\" (\"Name\", \"Administrator\") VALUES (?, ?)";
        System.out.println(new StringBuffer("Query CREATEGROUP=").append(query).toString());
        Connection con = db.getConnection();
        try {
            stm = con.prepareStatement(query);
            stm.setString(1, sb.getGroup());
            stm.setBoolean(2, sb.isAdministrator());
            r = stm.executeUpdate();
        } finally {
            // No result set here, so null is passed for it.
            DBService.close(null, stm, con);
        }
        return r == 1;
    }

    /**Inserts a policy: mode of the bean on its class id (0 for every class) for the group
     * named by the bean.
     * @return true if the row is inserted
     * @throws SQLException
     */
    public boolean addPolicy(SecurityBean sb) throws SQLException {
        int r = 0;
        PreparedStatement stm = null;
        // INSERT ... SELECT looks up the group id by name. No matching group inserts 0 rows and
        // returns false. Two groups with that name insert two rows and also return false.
        String query = "INSERT INTO \"Policy\" (\"IdGroup\", \"IdClass\", \"Mode\") SELECT \"Id\", ?, ? FROM \"Group\" WHERE \"Name\" = ?";
        System.out.println(new StringBuffer("Query ADDPOLICY=").append(query).toString());
        Connection con = db.getConnection();
        try {
            stm = con.prepareStatement(query);
            stm.setInt(1, sb.getClassId());
            stm.setString(2, sb.getMode());
            stm.setString(3, sb.getGroup());
            r = stm.executeUpdate();
        } finally {
            DBService.close(null, stm, con);
        }
        return r == 1;
    }

    /**Writes the mode of every bean to its group and class policy.
     * @param policyVector Vector of SecurityBean
     * @throws SQLException
     */
    public void modifyPolicy(Vector policyVector) throws SQLException {
        PreparedStatement stm = null;
        String query = "UPDATE \"Policy\" SET \"Mode\" = ? WHERE \"IdGroup\" = ? AND \"IdClass\" = ?";
        System.out.println(new StringBuffer("Query MODIFYPOLICY=").append(query).toString());
        Connection con = db.getConnection();
        try {
            stm = con.prepareStatement(query);
            // One statement is reused for all beans. Connections from DriverManager start in
            // auto-commit mode, so each update commits on its own. An exception midway leaves the
            // earlier ones written, and a bean matching no policy changes nothing without notice.
            Enumeration en = policyVector.elements();
            while (en.hasMoreElements()) {
                SecurityBean sb = (SecurityBean) en.nextElement();
                stm.setString(1, sb.getMode());
                stm.setInt(2, sb.getGroupId());
                stm.setInt(3, sb.getClassId());
                stm.executeUpdate();
            }
        } finally {
            DBService.close(null, stm, con);
        }
    }

    /**Deletes the policy of the bean's group on the bean's class.
     * @return true if the row is deleted
     * @throws SQLException
     */
    public boolean removePolicy(SecurityBean sb) throws SQLException {
        int r = 0;
        PreparedStatement stm = null;
        String query = "DELETE FROM \"Policy\" WHERE \"IdGroup\" = ? AND \"IdClass\" = ?";
        System.out.println(new StringBuffer("Query REMOVEPOLICY=").append(query).toString());
        Connection con = db.getConnection();
        try {
            stm = con.prepareStatement(query);
            stm.setInt(1, sb.getGroupId());
            stm.setInt(2, sb.getClassId());
            r = stm.executeUpdate();
        } finally {
            DBService.close(null, stm, con);
        }
        // False when the group has no policy on that class.
        return r == 1;
    }
}
