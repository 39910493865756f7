/*
 * Struts dispatch action with a single filter method that prints a marker line and returns the
 * filter forward, leaving the request, form and session untouched.
 */
package it.comune.udine.cmdb.actions;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import org.apache.struts.action.ActionForm;
import org.apache.struts.action.ActionForward;
import org.apache.struts.action.ActionMapping;
import org.apache.struts.actions.DispatchAction;

public class HistoryPopupAction extends DispatchAction{
	
	public ActionForward filter(ActionMapping mapping,
			ActionForm form,
			HttpServletRequest request,
			HttpServletResponse response)
			throws Exception {
			System.out.println("**FILTER**");
			
			return	mapping.findForward("filter");
	}
}
