/*
 * Starts the Struts servlet, then stores one DBService built from the dbUrl, dbUser and dbPassword
 * init parameters under the context attribute "db".
 */
package it.comune.udine.cmdb.actions;

import it.comune.udine.cmdb.db.DBService;

import javax.servlet.ServletException;

import org.apache.struts.action.ActionServlet;

public class Main extends ActionServlet {
    static final long serialVersionUID = 1L;

    public void init() throws ServletException {
        // super.init runs first so Struts finishes its own setup before the shared attribute is
        // added.
        super.init();
        getServletContext().setAttribute("db", new DBService(getInitParameter("dbUrl"),
                getInitParameter("dbUser"), getInitParameter("dbPassword")));
    }

}
