<%@ page contentType="text/html; charset=UTF-8" import="java.util.Iterator,java.net.URLEncoder,it.comune.udine.cmdb.collection.ClassBean,it.comune.udine.cmdb.action_forms.CreateRelationForm" %>
<%@ taglib uri="http://struts.apache.org/tags-html" prefix="html" %>
<%@ include file="close.jspf" %>
<html>
<head><title>CMDB - Nuova relazione</title></head>
<body>
<h2>Nuova relazione</h2>
<html:errors/>
<html:form action="/createRelation">
<% CreateRelationForm f = (CreateRelationForm) request.getAttribute("createRelationForm"); %>
<%= f.getCardinArray() %>
<input type="hidden" name="method" value="modify">
<html:hidden property="class1id"/>
<html:hidden property="obj1id"/>
<html:hidden property="class2id"/>
<html:hidden property="obj2id"/>
<table>
  <tr><td>Classe</td><td><select name="search" onchange="this.form.action='createRelationSearch.do';this.form.method.value='search';this.form.submit();">
<% for (Iterator it = f.getClassCollection().iterator(); it.hasNext(); ) {
     String name = ((ClassBean) it.next()).getName(); %>
    <option<%= name.equals(f.getDomainToSearch()) ? " selected" : "" %>><%= name %></option>
<% } %>
  </select></td></tr>
  <tr><td>Dominio</td><td><html:select property="domain" onchange="this.form.addrelation.disabled=cardin[this.selectedIndex];"><html:optionsCollection property="domainNameCollection" label="name" value="description"/></html:select></td></tr>
  <tr><td>Scheda</td><td><html:text property="oggetto" readonly="true"/>
    <input type="button" value="cerca" onclick="window.open('findrelation.jsp?class=<%= URLEncoder.encode(f.getDomainToSearch(), "UTF-8") %>&page=1&mode=show','findrelation','height=600,width=600,status=no,toolbar=no,menubar=no,scrollbars=yes,location=no,resizable');"></td></tr>
</table>
<input type="submit" name="addrelation" value="conferma"> <input type="button" value="annulla" onclick="window.close();">
<script>document.createRelationForm.addrelation.disabled=cardin[document.createRelationForm.domain.selectedIndex]==true;</script>
</html:form>
</body>
</html>
