<%@ page contentType="text/html; charset=UTF-8" import="java.util.*,java.net.URLEncoder,it.comune.udine.cmdb.collection.DomainBean,it.comune.udine.cmdb.action_forms.DomainForm" %>
<%@ taglib uri="http://struts.apache.org/tags-html" prefix="html" %>
<%@ include file="escape.jspf" %>
<html>
<head><title>CMDB - Domini</title></head>
<body>
<h2>Domini</h2>
<html:errors/>
<html:form action="/domain">
<% DomainForm f = (DomainForm) request.getAttribute("domainForm");
   String cls = f.getName() == null ? "" : f.getName();
   String clsUrl = URLEncoder.encode(cls, "UTF-8"); %>
<p>Classe: <b><%= h(cls) %></b></p>
<input type="hidden" name="method" value=""/>
<input type="hidden" name="target" value=""/>
<input type="hidden" name="class" value="<%= h(cls) %>"/>
<input type="checkbox" name="superClassDomain"<%= "on".equals(f.getSuperClassDomain()) ? " checked" : "" %> onclick="this.form.method.value='filter';this.form.submit();"/> mostra anche i domini delle superclassi
<table border="1">
<tr><th>nome</th><th>descrizione diretta</th><th>descrizione inversa</th><th>classe di partenza</th><th>classe di arrivo</th><th>cardinalit&agrave;</th><th>stato</th><th>&nbsp;</th></tr>
<% for (Iterator it = f.getDomainBeanVector().iterator(); it.hasNext(); ) {
     DomainBean d = (DomainBean) it.next(); %>
<tr><td><%= h(d.getName()) %></td><td><%= h(d.getDirectDescription()) %></td><td><%= h(d.getInverseDescription()) %></td>
<td><%= h(d.getStartClass()) %></td><td><%= h(d.getEndClass()) %></td><td><%= h(d.getCardinality()) %></td>
<td><%= "active".equals(d.getStatus()) ? "attivo" : "non attivo" %></td>
<td><a href="modifydomain.jsp?class=<%= clsUrl %>&amp;domain=<%= h(URLEncoder.encode(d.getName(), "UTF-8")) %>&amp;cardin=<%= h(URLEncoder.encode(d.getCardinality() == null ? "" : d.getCardinality(), "UTF-8")) %>" onclick="window.open(this.href,'popup','width=450,height=400');return false;"><img src="images/ico_edit.gif" alt="modifica" title="modifica"/></a>
<a href="javascript:if (confirm('Vuoi veramente cancellare (o disattivare/riattivare, se ha relazioni) questo dominio?')){domainForm.target.value='<%= h(d.getName()) %>';domainForm.method.value='del';domainForm.submit();}"><img src="images/ico_del.gif" alt="cancella" title="cancella"/></a></td></tr>
<% } %>
</table>
<p><a href="createdomain.jsp?class=<%= clsUrl %>" onclick="window.open(this.href,'popup','width=450,height=400');return false;"><img src="images/ico_add.gif" alt="nuovo"/> nuovo dominio</a></p>
</html:form>
<p><a href="administration.jsp">amministrazione</a></p>
</body>
</html>
