package it.comune.udine.cmdb.actions;

import javax.servlet.ServletException;

import org.apache.struts.action.ActionServlet;

public class Main extends ActionServlet {
    static final long serialVersionUID = 1L;

    public void init() throws ServletException {
        super.init();
    }

}
