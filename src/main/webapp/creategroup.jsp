<%@ page contentType="text/html; charset=UTF-8" %>
<%@ taglib uri="http://struts.apache.org/tags-html" prefix="html" %>
<%@ include file="close.jspf" %>
<html>
<head><title>CMDB - Nuovo gruppo</title></head>
<body>
<h2>Nuovo gruppo</h2>
<html:errors/>
<html:form action="/createGroup">
  <input type="hidden" name="method" value="create">
  <table>
    <tr><td>Nome</td><td><html:text property="groupName" maxlength="40"/></td></tr>
    <tr><td>Amministratore</td><td><html:checkbox property="administrator"/></td></tr>
  </table>
  <html:submit value="crea"/>
</html:form>
</body>
</html>
