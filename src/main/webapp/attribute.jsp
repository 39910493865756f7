<%@ page contentType="text/html; charset=UTF-8" import="java.util.*,it.comune.udine.cmdb.collection.AttributeBean" %>
<%@ taglib uri="http://struts.apache.org/tags-html" prefix="html" %>
<%@ taglib uri="http://struts.apache.org/tags-bean" prefix="bean" %>
<html>
<head><title>CMDB - Attributi</title></head>
<body>
<html:form action="/attribute">
<bean:define id="f" name="attributeForm" type="it.comune.udine.cmdb.action_forms.AttributeForm"/>
<% String cls = f.getClassName() == null ? "" : f.getClassName(); %>
<h2>Attributi della classe <%= cls %></h2>
<input type="hidden" name="class" value="<%= cls %>">
<html:hidden property="method"/>
<html:hidden property="target"/>
<% if (cls.equals("")) { %><p>Scegli una classe nella pagina <a href="class.jsp">Classi</a>.</p><% } else { %>
<a href="javascript:void(0);" onclick="window.open('createattribute.jsp?class=<%= cls %>',null,'height=500,width=450,status=no,toolbar=no,menubar=no,scrollbars=yes,location=no,resizable');"><img class="icon" src="images/ico_add.gif" alt="nuovo attributo" title="nuovo attributo"> nuovo attributo</a><% } %>
<table>
<tr><th>Indice</th><th>Nome</th><th>Descrizione</th><th>Tipo</th><th>Obbligatorio</th><th>Default</th><th>Visualizzazione base</th><th>Stato</th><th></th></tr>
<% for (Iterator it = ((Vector) request.getAttribute("attributeBeanVector")).iterator(); it.hasNext(); ) {
     AttributeBean a = (AttributeBean) it.next(); %>
<tr><td><%= a.getIndex() %></td><td><%= a.getName() %></td><td><%= a.getDescription() %></td>
<td><%= a.getType() %><%= a.getLength() > 0 ? "(" + a.getLength() + ")" : "" %><%= "lookup".equals(a.getType()) ? " " + a.getLookup() : "" %></td>
<td><%= "Y".equals(a.getMandatory()) ? "s&igrave;" : "no" %></td><td><%= a.getDefaultValue() == null ? "" : a.getDefaultValue() %></td>
<td><%= "true".equals(a.getBaseDSP()) ? "s&igrave;" : "no" %></td><td><%= a.getStatus() %></td>
<td><a href="javascript:void(0);" onclick="window.open('modifyattribute.jsp?class=<%= cls %>&name=<%= a.getName() %>',null,'height=500,width=450,status=no,toolbar=no,menubar=no,scrollbars=yes,location=no,resizable');"><img class="icon" src="images/ico_edit.gif" alt="modifica" title="modifica"></a>
<% if ("write".equals(a.getMode())) { %><a href="javascript:if (confirm('Vuoi veramente cancellare questo attributo?')){document.attributeForm.target.value='<%= a.getName() %>';document.attributeForm.method.value='delete';document.attributeForm.submit();}"><img class="icon" src="images/ico_del.gif" alt="cancella" title="cancella"></a><% } %></td></tr>
<% } %>
</table>
</html:form>
</body>
</html>
