<%@ page contentType="text/html; charset=UTF-8" %>
<%@ taglib uri="http://struts.apache.org/tags-html" prefix="html" %>
<%@ taglib uri="http://struts.apache.org/tags-bean" prefix="bean" %>
<html>
<head><title>CMDB - Schede</title>
<script src="cmdb.js"></script>
<style>.cardDeleted { color: #999999; text-decoration: line-through; }</style>
</head>
<body>
<h2>Schede</h2>
<a href="card.jsp?mode=show">scheda</a> | <a href="card.jsp?mode=filter">filtro</a> |
<a href="javascript:cardForm.method.value='nofilter';cardForm.submit();">annulla filtro</a> |
<a href="management.jsp">gestione</a>
<html:errors/>
<html:form action="/card">
<bean:define id="card" name="cardForm" type="it.comune.udine.cmdb.action_forms.CardForm"/>
<input type="hidden" name="method" value="">
<html:hidden property="name"/>
<% String mode = card.getMode();
   if ("create".equals(mode)) { %><%= card.getPresentation().toCardCreate() %>
<% } else if ("modify".equals(mode)) { %><%= card.getPresentation().toCardModify() %>
<% } else if ("filter".equals(mode)) { %><%= card.getPresentation().toCardFilter() %>
<% } else { %><input type="hidden" name="objid" value="<%= card.getRowId() %>">
<%= card.getPresentation().toCardForm() %>
<% } %>
</html:form>
</body>
</html>
