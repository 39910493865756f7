/*
 * Keeps the database URL and credentials, opens a new JDBC connection per request, and offers a
 * static helper that releases query resources.
 */
package it.comune.udine.cmdb.db;

import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Statement;

/**
 * Fornisce le connessioni al database PostgreSQL del CMDB.
 */
public class DBService {

    private String url;
    private String user;
    private String password;

    public DBService(String url, String user, String password) {
        this.url = url;
        this.user = user;
        this.password = password;
        try {
            // Loads the PostgreSQL driver. A missing driver is only printed, so the failure shows
            // up later when getConnection finds no suitable driver.
            Class.forName("org.postgresql.Driver");
        } catch (ClassNotFoundException e) {
            e.printStackTrace();
        }
    }

    public Connection getConnection() throws SQLException {
        return DriverManager.getConnection(url, user, password);
    }

    /**
     * Chiude risultato, statement e connessione; ognuno può essere null.
     */
    public static void close(ResultSet rs, Statement stm, Connection con) {
        // Each close sits in its own try, so a failure closing one resource still lets the later
        // ones close.
        try { if (rs != null) rs.close(); } catch (SQLException e) { e.printStackTrace(); }
        try { if (stm != null) stm.close(); } catch (SQLException e) { e.printStackTrace(); }
        try { if (con != null) con.close(); } catch (SQLException e) { e.printStackTrace(); }
    }
}
