/*
 * Struts form for creating a group from a name and an administrator. reset clears only method.
 * validate requires a non-blank group name and checks nothing else.
 */
package it.comune.udine.cmdb.action_forms;

import javax.servlet.http.HttpServletRequest;

import org.apache.struts.action.ActionErrors;
import org.apache.struts.action.ActionForm;
import org.apache.struts.action.ActionMapping;
import org.apache.struts.action.ActionMessage;

public class CreateGroupForm extends ActionForm
{
	static final long serialVersionUID=1;

	private String method;
	private String groupName;
	private String administrator;

	public void reset(ActionMapping mapping, HttpServletRequest request)
	{
		System.out.println("**CREATEGROUP RESET**");
		this.method = "";
	}

	public ActionErrors validate(ActionMapping mapping, HttpServletRequest request)
	{
		ActionErrors errors = new ActionErrors();

		// A name of only whitespace counts as missing; administrator is not checked at all.
		if (this.groupName==null || this.groupName.trim().equals(""))
		{
			errors.add("groupName",new ActionMessage("name.required"));
		}
		return errors;
	}

	public String getMethod()
	{
		return this.method;
	}

	public void setMethod(String method)
	{
		this.method = method;
	}

	public String getAdministrator()
	{
		return this.administrator;
	}

	public void setAdministrator(String administrator)
	{
		this.administrator = administrator;
	}

	public String getGroupName()
	{
		return this.groupName;
	}

	public void setGroupName(String groupName)
	{
		this.groupName = groupName;
	}

}
