<%@ page contentType="text/html; charset=UTF-8" import="it.comune.udine.cmdb.presentation.HTMLuser" %>
<%@ taglib uri="http://struts.apache.org/tags-html" prefix="html" %>
<%@ taglib uri="http://struts.apache.org/tags-bean" prefix="bean" %>
<html>
<head><title>CMDB - Utenti</title></head>
<body>
<h2>Utenti</h2>
<html:form action="/user">
<bean:define id="users" name="userForm" type="it.comune.udine.cmdb.action_forms.CreateUserForm"/>
<html:hidden property="method"/>
<input type="hidden" name="target">
<% HTMLuser list = new HTMLuser(users.getUsersVector());
   // of the header only its first button, "crea", which opens createuser.jsp
   list.getHeader().getHeader().setSize(1);
   list.getHeader().getCreate().setUrl("createuser.jsp");
   list.getHeader().getCreate().setWhere("popup"); %>
<%= list.toForm() %>
</html:form>
</body>
</html>
