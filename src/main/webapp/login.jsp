<%@ page contentType="text/html; charset=UTF-8" %>
<%@ taglib uri="http://struts.apache.org/tags-html" prefix="html" %>
<%@ taglib uri="http://struts.apache.org/tags-bean" prefix="bean" %>
<html>
<head><title>CMDB - Accesso</title></head>
<body>
<h2>CMDB</h2>
<html:errors/>
<%-- opened anew, not shown by login.do: a new login, without the session's form of the last one --%>
<% if (!"/login.do".equals(request.getAttribute("javax.servlet.forward.servlet_path"))) session.removeAttribute("loginForm"); %>
<html:form action="/login">
<bean:define id="login" name="loginForm" type="it.comune.udine.cmdb.action_forms.LoginForm"/>
<% if (login.isSelectRole()) { %>
  <html:hidden property="user"/>
  <html:hidden property="passwd"/>
  <html:hidden property="where"/>
  <table>
    <tr><td>Utente</td><td><bean:write name="loginForm" property="user"/></td></tr>
    <tr><td>Gruppo</td><td><select name="role"><%= login.getHTMLroles() %></select></td></tr>
  </table>
  <html:submit value="entra"/>
<% } else { %>
  <table>
    <tr><td>Utente</td><td><html:text property="user"/></td></tr>
    <tr><td>Password</td><td><html:password property="passwd" redisplay="false"/></td></tr>
    <tr><td>Area</td><td><html:select property="where">
      <html:option value="Gestione">Gestione</html:option>
      <html:option value="Amministrazione">Amministrazione</html:option>
    </html:select></td></tr>
  </table>
  <html:submit value="accedi"/>
<% } %>
</html:form>
</body>
</html>
