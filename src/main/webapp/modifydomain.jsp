<%@ page contentType="text/html; charset=UTF-8" import="it.comune.udine.cmdb.action_forms.ModifyDomainForm" %>
<%@ taglib uri="http://struts.apache.org/tags-html" prefix="html" %>
<%@ include file="close.jspf" %>
<html>
<head><title>CMDB - Modifica dominio</title></head>
<body>
<h2>Modifica dominio</h2>
<html:errors/>
<html:form action="/modifydomain">
<% ModifyDomainForm f = (ModifyDomainForm) request.getAttribute("modifyDomainForm");
   if (f.getName() == null) f.setName(f.getDomain());
   String c = f.getCardinality();
   if (f.getCard1() == null && c != null && c.indexOf(":") != -1) {
     f.setCard1(c.substring(0, c.indexOf(":")));
     f.setCard2(c.substring(c.indexOf(":") + 1));
   } %>
<html:hidden property="method" value="modify"/>
<html:hidden property="domain"/>
<input type="hidden" name="class" value="<%= f.getClassName() == null ? "" : f.getClassName() %>"/>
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
