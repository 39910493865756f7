<%@ page contentType="text/html; charset=UTF-8" %>
<%@ taglib uri="http://struts.apache.org/tags-html" prefix="html" %>
<%@ taglib uri="http://struts.apache.org/tags-bean" prefix="bean" %>
<%@ include file="close.jspf" %>
<html>
<head><title>CMDB - Modifica attributo</title></head>
<body>
<h2>Modifica attributo</h2>
<html:errors/>
<html:form action="/modifyAttribute">
<bean:define id="f" name="modifyAttributeForm" type="it.comune.udine.cmdb.action_forms.ModifyAttributeForm"/>
<html:hidden property="method"/>
<html:hidden property="className"/>
<html:hidden property="name"/>
<input type="hidden" name="class" value="<%= f.getClassName() %>">
<table>
<% if ("write".equals(f.getAMode())) { %>
  <tr><td>Nome</td><td><html:text property="AName"/></td></tr>
  <tr><td>Indice</td><td><html:text property="AIndex"/></td></tr>
  <tr><td>Descrizione</td><td><html:text property="ADescription"/></td></tr>
  <tr><td>Tipo</td><td><html:select property="AType" onchange="fields('addType')">
    <html:option value="varchar">testo (varchar)</html:option>
    <html:option value="numeric">decimale (numeric)</html:option>
    <html:option value="int4">intero (int4)</html:option>
    <html:option value="float8">reale (float8)</html:option>
    <html:option value="bool">booleano (bool)</html:option>
    <html:option value="text">testo lungo (text)</html:option>
    <html:option value="date">data (date)</html:option>
    <html:option value="timestamp">data e ora (timestamp)</html:option>
    <html:option value="lookup">lookup</html:option>
  </html:select></td></tr>
<% if (f.getAType().equals("varchar")) { %>
  <tr><td>Lunghezza</td><td><html:text property="extraInput"/></td></tr>
<% } else if (f.getAType().equals("numeric")) { %>
  <tr><td>Precisione (cifre.decimali)</td><td><html:text property="extraInput"/></td></tr>
<% } else if (f.getAType().equals("lookup")) { %>
  <tr><td>Tipo di lookup</td><td><html:select property="ALookup" onchange="fields('loadDefaultLookup')">
    <html:option value=""></html:option>
    <html:optionsCollection property="lookupType" label="type" value="type"/>
  </html:select></td></tr>
<% } %>
  <tr><td>Obbligatorio</td><td><html:select property="AMandatory" onchange="fields('addDefault')">
    <html:option value="N">no</html:option>
    <html:option value="Y">s&igrave;</html:option>
  </html:select></td></tr>
<% if ("Y".equals(f.getAMandatory())) { %>
<% if (f.getAType().equals("lookup")) { %>
  <tr><td>Default</td><td><html:text property="ADefault" readonly="true"/><html:hidden property="ADefaultLookup"/></td></tr>
<% } else { %>
  <tr><td>Default</td><td><html:text property="ADefault"/></td></tr>
<% } %>
<% } %>
  <tr><td>Visualizzazione base</td><td><html:checkbox property="baseDSP"/></td></tr>
  <tr><td>Stato</td><td><html:select property="AStatus">
    <html:option value="active">attivo</html:option>
    <html:option value="noactive">non attivo</html:option>
  </html:select></td></tr>
<% } else { %>
  <tr><td>Nome</td><td><bean:write name="modifyAttributeForm" property="AName"/></td></tr>
  <tr><td>Descrizione</td><td><html:text property="ADescription"/></td></tr>
  <tr><td>Visualizzazione base</td><td><html:checkbox property="baseDSP"/></td></tr>
<% } %>
</table>
<input type="button" value="conferma" onclick="method.value='modify';submit()" class="button">
<input type="button" value="annulla" onclick="window.close()" class="button">
</html:form>
<script>
// the helpers redraw the form without validating it
function fields(m) { var f = document.modifyAttributeForm; f.method.value = m; f.action = 'modifyAttributeFields.do'; f.submit(); }
</script>
</body>
</html>
