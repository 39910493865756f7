<%@ page contentType="text/html; charset=UTF-8" %>
<%@ taglib uri="http://struts.apache.org/tags-html" prefix="html" %>
<%@ taglib uri="http://struts.apache.org/tags-bean" prefix="bean" %>
<html>
<head><title>CMDB - Ricerca</title>
<script src="cmdb.js"></script>
</head>
<body>
<h2>Ricerca</h2>
<a href="management.jsp">gestione</a>
<html:errors/>
<html:form action="/search">
<bean:define id="search" name="searchForm" type="it.comune.udine.cmdb.action_forms.SearchForm"/>
<input type="hidden" name="method" value="">
<html:hidden property="name"/>
<html:hidden property="showAll"/>
<% if ("show".equals(search.getMode())) { %><%= search.getPresentation().toSearchTable() %>
<% } else { %><%= search.getPresentation().toSearchFilter() %>
<% } %>
</html:form>
</body>
</html>
