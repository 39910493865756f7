<%@ page contentType="text/html; charset=UTF-8" %>
<%@ taglib uri="http://struts.apache.org/tags-html" prefix="html" %>
<%@ include file="close.jspf" %>
<% // modifyuser.jsp?user= includes this page: the same form, posted with method modify
   boolean modify = request.getParameter("user") != null || "modify".equals(request.getParameter("method")); %>
<html>
<head><title>CMDB - Utente</title></head>
<body>
<h2><%= modify ? "Modifica utente" : "Nuovo utente" %></h2>
<html:errors/>
<html:form action="/createUser">
  <input type="hidden" name="method" value="<%= modify ? "modify" : "create" %>">
  <table>
    <tr><td>Utente</td><td><html:text property="userName" maxlength="40" readonly="<%= modify %>"/></td></tr>
    <tr><td>Descrizione</td><td><html:text property="description" maxlength="100"/></td></tr>
    <tr><td>Password</td><td><html:password property="password" redisplay="false"/></td></tr>
    <tr><td>Conferma password</td><td><html:password property="confirmPassword" redisplay="false"/></td></tr>
    <tr><td>Gruppi</td><td><html:select property="groupId" multiple="true">
      <html:optionsCollection property="groupsCollection" value="groupId" label="group"/>
    </html:select></td></tr>
    <tr><td>Stato</td><td><html:select property="status">
      <html:option value="active">attivo</html:option>
      <html:option value="inactive">non attivo</html:option>
    </html:select></td></tr>
  </table>
  <html:submit value='<%= modify ? "modifica" : "crea" %>'/>
</html:form>
</body>
</html>
