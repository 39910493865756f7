<%@ page contentType="text/html; charset=UTF-8" %>
<%@ taglib uri="http://struts.apache.org/tags-html" prefix="html" %>
<%@ taglib uri="http://struts.apache.org/tags-bean" prefix="bean" %>
<%@ include file="close.jspf" %>
<html>
<head><title>CMDB - Nuovo permesso</title></head>
<body>
<h2>Nuovo permesso</h2>
<html:form action="/addPolicy">
  <input type="hidden" name="method" value="add">
  <table>
    <tr><td>Gruppo</td><td><bean:write name="addPolicyForm" property="group"/></td></tr>
    <tr><td>Classe</td><td><html:select property="classId">
      <html:option value="0">Tutte</html:option>
      <html:optionsCollection property="classCollection" value="id" label="name"/>
    </html:select></td></tr>
    <tr><td>Permesso</td><td><html:select property="policyType">
      <html:option value="r">Lettura</html:option>
      <html:option value="w">Lettura/Scrittura</html:option>
      <html:option value="x">Lettura/Scrittura/Relazioni</html:option>
    </html:select></td></tr>
  </table>
  <html:submit value="aggiungi"/>
</html:form>
</body>
</html>
