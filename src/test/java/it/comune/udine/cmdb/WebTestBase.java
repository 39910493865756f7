/*
 * Recreates a PostgreSQL test database from the schema script, then starts an embedded Jetty on
 * the webapp whose override descriptor points the "action" servlet's dbUrl at that database, and
 * stores the server address in base. Tests seed and inspect data directly with exec,
 * createOperator and sql, and drive pages through Browser, which carries one session cookie across
 * its requests. The guard on base means the setup runs once per JVM, so every test class shares
 * one server and one database, including rows earlier classes inserted.
 */
package it.comune.udine.cmdb;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.ResultSet;
import java.sql.Statement;

import org.eclipse.jetty.annotations.AnnotationConfiguration;
import org.eclipse.jetty.server.Server;
import org.eclipse.jetty.server.ServerConnector;
import org.eclipse.jetty.webapp.Configuration;
import org.eclipse.jetty.webapp.WebAppContext;
import org.junit.BeforeClass;

/**
 * Starts, once for the whole run, a fresh test database made from the schema file and an
 * embedded Jetty serving src/main/webapp with the real web.xml, pointed at that database.
 * A test drives the pages over HTTP as a browser would, with a session cookie.
 */
public abstract class WebTestBase {

    /**
     * Set with -DtestDb to use another database name.
     */
    static final String DB = System.getProperty("testDb", "cmdb_test");
    static final String JDBC = "jdbc:postgresql://localhost:5432/";
    static String base;

    @BeforeClass
    public static void start() throws Exception {
        // Each subclass triggers this @BeforeClass, and this return keeps later classes from
        // dropping the database under a running server.
        if (base != null) return;
        try (Connection c = DriverManager.getConnection(JDBC + "postgres", "postgres", "postgres");
             Statement s = c.createStatement()) {
            // Runs from the postgres maintenance database because the database being dropped
            // cannot be the current one. WITH (FORCE) ends leftover sessions that would block the
            // drop.
            s.execute("DROP DATABASE IF EXISTS " + DB + " WITH (FORCE)");
            s.execute("CREATE DATABASE " + DB);
        }
        try (Connection c = db(); Statement s = c.createStatement()) {
            // The whole script goes through a single execute, relying on the PostgreSQL driver
            // accepting several semicolon-separated statements.
            s.execute(new String(Files.readAllBytes(new File("src/main/sql/cmdb.sql").toPath()),
                    StandardCharsets.UTF_8));
        }
        // The override is merged over the real web.xml and only adds the dbUrl init-param, so
        // every other servlet setting is kept.
        File override = File.createTempFile("override-web", ".xml");
        override.deleteOnExit();
        Files.write(override.toPath(), ("<web-app xmlns=\"http://java.sun.com/xml/ns/javaee\" version=\"2.5\">"
                + "<servlet><servlet-name>action</servlet-name><init-param><param-name>dbUrl</param-name>"
                + "<param-value>" + JDBC + DB + "</param-value></init-param></servlet></web-app>")
                .getBytes(StandardCharsets.UTF_8));
        Server server = new Server();
        // With no port set, the connector takes a free port when the server starts.
        ServerConnector connector = new ServerConnector(server);
        server.addConnector(connector);
        WebAppContext context = new WebAppContext("src/main/webapp", "/");
        context.setOverrideDescriptor(override.getAbsolutePath());
        // Classes are looked up on the test classpath before the webapp's own.
        context.setParentLoaderPriority(true);
        // Only container jars whose names match, such as struts-taglib-X.jar, are scanned, so the
        // Struts tag libraries are found.
        context.setAttribute("org.eclipse.jetty.server.webapp.ContainerIncludeJarPattern",
                ".*/struts-taglib-[^/]*\\.jar$");
        // Puts annotation processing into the server's configuration list before the jetty-web.xml
        // step.
        Configuration.ClassList.setServerDefault(server)
                .addBefore("org.eclipse.jetty.webapp.JettyWebXmlConfiguration", AnnotationConfiguration.class.getName());
        server.setHandler(context);
        server.start();
        // getLocalPort gives the real port only after start.
        base = "http://localhost:" + connector.getLocalPort() + "/";
    }

    protected static Connection db() throws Exception {
        return DriverManager.getConnection(JDBC + DB, "postgres", "postgres");
    }

    /** Runs statements on the test database. */
    protected static void exec(String statements) throws Exception {
        try (Connection c = db(); Statement s = c.createStatement()) {
            s.execute(statements);
        }
    }

    /** A user (password pw) in a group of its own with the given mode on each class. */
    protected static void createOperator(String user, String group, String mode, String... classes) throws Exception {
        // The password is stored as the hex SHA-256 of pw. A Policy row links the group, a table's
        // oid and mode for each pg_class name in classes.
        exec("INSERT INTO \"Group\" (\"Name\") VALUES ('" + group + "');"
                + "INSERT INTO \"User\" (\"Username\",\"Password\") VALUES ('" + user + "', encode(sha256('pw'::bytea),'hex'));"
                + "INSERT INTO \"UserGroup\" SELECT u.\"Id\", g.\"Id\" FROM \"User\" u, \"Group\" g"
                + " WHERE u.\"Username\"='" + user + "' AND g.\"Name\"='" + group + "';"
                + "INSERT INTO \"Policy\" SELECT g.\"Id\", c.oid, '" + mode + "' FROM \"Group\" g, pg_class c"
                + " WHERE g.\"Name\"='" + group + "' AND c.relname IN ('" + String.join("','", classes) + "');");
    }

    /** The first column of the first row of a query on the test database, or null. */
    protected static String sql(String query) throws Exception {
        try (Connection c = db(); Statement s = c.createStatement(); ResultSet rs = s.executeQuery(query)) {
            // Rows after the first are ignored. Null also comes back when the value itself is SQL
            // NULL.
            return rs.next() ? rs.getString(1) : null;
        }
    }

    /** A browser: keeps its session cookie from one request to the next. */
    protected static class Browser {
        /**
         * Holds only the name=value part of the last Set-Cookie received.
         */
        String cookie;

        public String get(String path) throws Exception {
            return send(path, null);
        }

        /** Posts name, value pairs as a form. */
        public String post(String path, String... fields) throws Exception {
            StringBuilder body = new StringBuilder();
            // Fields are read in pairs, so their number must be even.
            for (int i = 0; i < fields.length; i += 2) {
                if (body.length() > 0) body.append('&');
                body.append(URLEncoder.encode(fields[i], "UTF-8")).append('=')
                        .append(URLEncoder.encode(fields[i + 1], "UTF-8"));
            }
            return send(path, body.toString());
        }

        String send(String path, String body) throws Exception {
            HttpURLConnection con = (HttpURLConnection) new URL(base + path).openConnection();
            // Redirects are not followed, so the caller gets this request's own response while its
            // cookie is still kept.
            con.setInstanceFollowRedirects(false);
            if (cookie != null) con.setRequestProperty("Cookie", cookie);
            if (body != null) {
                con.setDoOutput(true);
                con.setRequestProperty("Content-Type", "application/x-www-form-urlencoded; charset=UTF-8");
                try (OutputStream out = con.getOutputStream()) {
                    out.write(body.getBytes(StandardCharsets.UTF_8));
                }
            }
            String set = con.getHeaderField("Set-Cookie");
            // For example, "JSESSIONID=abc; Path=/" is stored as "JSESSIONID=abc".
            if (set != null) cookie = set.split(";")[0];
            // Bodies with status 400 or higher come from the error stream, so error pages are
            // returned as text instead of throwing.
            InputStream in = con.getResponseCode() < 400 ? con.getInputStream() : con.getErrorStream();
            ByteArrayOutputStream bytes = new ByteArrayOutputStream();
            if (in != null) {
                byte[] buffer = new byte[8192];
                for (int n; (n = in.read(buffer)) > 0; ) bytes.write(buffer, 0, n);
            }
            return new String(bytes.toByteArray(), StandardCharsets.UTF_8);
        }
    }

    /** Logs in through both posts of the login page and picks the group. */
    protected static Browser login(String user, String password, String where, String group) throws Exception {
        Browser b = new Browser();
        // The first GET opens the session so both posts carry its cookie.
        b.get("login.jsp");
        b.post("login.do", "user", user, "passwd", password, "where", where);
        // Repeats the credentials and adds role, which picks the group.
        b.post("login.do", "user", user, "passwd", password, "where", where, "role", group);
        return b;
    }

    protected static Browser admin() throws Exception {
        return login("admin", "admin", "Amministrazione", "Amministratori");
    }
}
