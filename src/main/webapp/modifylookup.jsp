<%@ page contentType="text/html; charset=UTF-8" import="it.comune.udine.cmdb.collection.LookupBean,it.comune.udine.cmdb.action_forms.ModifyLookupForm,org.apache.struts.taglib.TagUtils" %>
<%@ taglib uri="http://struts.apache.org/tags-html" prefix="html" %>
<%@ include file="close.jspf" %>
<html>
<head><title>CMDB - Modifica voce di lookup</title></head>
<body>
<h2>Modifica voce di lookup</h2>
<html:form action="/modifyLookup">
<% LookupBean lb = ((ModifyLookupForm) request.getAttribute("modifyLookupForm")).getLookupBean();
   String a = "A".equals(lb.getStatus()) ? " selected" : "", n = "A".equals(lb.getStatus()) ? "" : " selected"; %>
  <input type="hidden" name="method" value="modify">
  <table>
    <tr><td>Tipo</td><td><%= TagUtils.getInstance().filter(lb.getType()) %></td></tr>
    <tr><td>Sequenza</td><td><input type="text" name="fsequence" value="<%= lb.getSequence() %>"></td></tr>
    <tr><td>Descrizione</td><td><input type="text" name="fdescription" maxlength="100" value="<%= TagUtils.getInstance().filter(lb.getDescription()) %>"></td></tr>
    <tr><td>Default</td><td><input type="checkbox" name="fdefault"<%= lb.isDefaultValue() ? " checked" : "" %>></td></tr>
    <tr><td>Stato</td><td><select name="fstatus"><option value="A"<%= a %>>attivo</option><option value="N"<%= n %>>non attivo</option></select></td></tr>
  </table>
  <html:submit value="modifica"/>
</html:form>
</body>
</html>
