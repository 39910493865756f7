<%@ page contentType="text/html; charset=UTF-8" %>
<%@ taglib uri="http://struts.apache.org/tags-html" prefix="html" %>
<%@ include file="close.jspf" %>
<html>
<head><title>CMDB - Nuovo dominio</title></head>
<body>
<h2>Nuovo dominio</h2>
<html:errors/>
<html:form action="/createdomain">
<html:hidden property="method" value="create"/>
<input type="hidden" name="class" value="<%= ((it.comune.udine.cmdb.action_forms.CreateDomainForm) request.getAttribute("createDomainForm")).getClassName() %>"/>
<table>
  <tr><td>Nome</td><td><html:text property="name"/></td></tr>
  <tr><td>Descrizione diretta</td><td><html:text property="directDescription"/></td></tr>
  <tr><td>Descrizione inversa</td><td><html:text property="inverseDescription"/></td></tr>
  <tr><td>Classe di partenza</td><td><html:select property="startClass"><html:optionsCollection property="class1" label="name" value="name"/></html:select></td></tr>
  <tr><td>Classe di arrivo</td><td><html:select property="endClass"><html:optionsCollection property="class2" label="name" value="name"/></html:select></td></tr>
  <tr><td>Cardinalit&agrave;</td><td><html:select property="card1"><html:option value="1">1</html:option><html:option value="N">N</html:option></html:select> :
    <html:select property="card2"><html:option value="1">1</html:option><html:option value="N">N</html:option></html:select></td></tr>
  <tr><td>Stato</td><td><html:select property="status"><html:option value="active">attivo</html:option><html:option value="noactive">non attivo</html:option></html:select></td></tr>
</table>
<html:submit value="conferma"/> <input type="button" value="annulla" onclick="window.close();"/>
</html:form>
</body>
</html>
