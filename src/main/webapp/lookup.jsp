<%@ page contentType="text/html; charset=UTF-8" import="java.util.*,java.net.URLEncoder,it.comune.udine.cmdb.collection.LookupBean,it.comune.udine.cmdb.action_forms.LookupForm,org.apache.struts.taglib.TagUtils" %>
<%@ taglib uri="http://struts.apache.org/tags-html" prefix="html" %>
<html>
<head><title>CMDB - Lookup</title></head>
<body>
<h2>Lookup</h2>
<html:errors/>
<% LookupForm lf = null; String search = ""; TagUtils t = TagUtils.getInstance(); %>
<html:form action="/lookup">
<% lf = (LookupForm) request.getAttribute("lookupForm");
   if (lf.getSearch() != null) search = lf.getSearch(); %>
  <input type="hidden" name="method" value="search">
  Tipo <select name="search" onchange="this.form.submit()">
<% for (Iterator it = lf.getLookupType().iterator(); it.hasNext(); ) {
     String type = ((LookupBean) it.next()).getType(); %>
    <option value="<%= t.filter(type) %>"<%= type.equals(search) ? " selected" : "" %>><%= t.filter(type) %></option>
<% } %>
  </select>
  <input type="submit" value="mostra">
</html:form>
<a href="createtypelookup.jsp" onclick="window.open(this.href, 'popup', 'width=400,height=250'); return false;">nuovo tipo</a>
<% if (lf.getSearch() != null) { %>
<a href="createlookup.jsp?type=<%= URLEncoder.encode(search, "UTF-8") %>" onclick="window.open(this.href, 'popup', 'width=400,height=300'); return false;">nuova voce</a>
<table border="1">
  <tr><th>Sequenza</th><th>Descrizione</th><th>Default</th><th>Stato</th><th></th></tr>
<% for (Iterator it = lf.getLookupBeanVector().iterator(); it.hasNext(); ) {
     LookupBean lb = (LookupBean) it.next();
     String d = t.filter(lb.getDescription() == null ? "" : lb.getDescription()); %>
  <tr><td><%= lb.getSequence() %></td><td><%= d %></td><td><%= lb.isDefaultValue() ? "s\u00ec" : "no" %></td><td><%= "A".equals(lb.getStatus()) ? "attivo" : "non attivo" %></td>
    <td><form action="lookup.do" method="post">
      <input type="hidden" name="search" value="<%= t.filter(search) %>">
      <input type="hidden" name="target" value="<%= d %>">
      <input type="hidden" name="index" value="<%= lb.getSequence() %>">
      <input type="hidden" name="name" value="<%= t.filter(search) %>">
      <button type="submit" name="method" value="up">su</button>
      <button type="submit" name="method" value="down">gi&ugrave;</button>
      <button type="submit" name="method" value="del"><%= "A".equals(lb.getStatus()) ? "disattiva" : "attiva" %></button>
      <a href="modifylookup.jsp?type=<%= URLEncoder.encode(search, "UTF-8") %>&amp;sequence=<%= lb.getSequence() %>" onclick="window.open(this.href, 'popup', 'width=400,height=300'); return false;">modifica</a>
    </form></td></tr>
<% } %>
</table>
<% } %>
<p><a href="administration.jsp">amministrazione</a></p>
</body>
</html>
