<%@ page contentType="text/html; charset=UTF-8" import="it.comune.udine.cmdb.collection.ErrorBean" %>
<% ErrorBean error = (ErrorBean) session.getAttribute("error"); %>
<html>
<head><title>CMDB - Errore</title></head>
<body>
<h2>Errore</h2>
<p class="error"><%= error == null || error.getMessage() == null ? "Operazione non riuscita" : error.getMessage() %></p>
<% if (error != null && error.getPage() != null) { %><a href="<%= error.getPage() %>">indietro</a><% } %>
</body>
</html>
