<%@ page contentType="text/html; charset=UTF-8" %>
<%@ taglib uri="http://struts.apache.org/tags-html" prefix="html" %>
<%@ taglib uri="http://struts.apache.org/tags-bean" prefix="bean" %>
<%@ include file="close.jspf" %>
<html>
<head><title>CMDB - Nuova voce di lookup</title></head>
<body>
<h2>Nuova voce di lookup</h2>
<html:form action="/createLookup">
  <input type="hidden" name="method" value="create">
  <html:hidden property="ftype"/>
  <table>
    <tr><td>Tipo</td><td><bean:write name="createLookupForm" property="ftype"/></td></tr>
    <tr><td>Sequenza</td><td><html:text property="fsequence"/></td></tr>
    <tr><td>Descrizione</td><td><html:text property="fdescription" maxlength="100"/></td></tr>
    <tr><td>Default</td><td><input type="checkbox" name="fdefault"></td></tr>
    <tr><td>Stato</td><td><html:select property="fstatus"><html:option value="A">attivo</html:option><html:option value="N">non attivo</html:option></html:select></td></tr>
  </table>
  <html:submit value="crea"/>
</html:form>
</body>
</html>
