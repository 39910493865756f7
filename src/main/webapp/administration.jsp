<%@ page contentType="text/html; charset=UTF-8" %>
<html>
<head><title>CMDB - Amministrazione</title></head>
<body>
<h2>Amministrazione</h2>
<ul>
<li><a href="class.jsp">Classi</a></li>
<li><a href="attribute.jsp">Attributi</a></li>
<li><a href="group.jsp">Gruppi</a></li>
<li><a href="users.jsp">Utenti</a></li>
<li><a href="category.jsp">Categorie</a></li>
<li><a href="domain.jsp">Domini</a></li>
<li><a href="lookup.jsp">Lookup</a></li>
</ul>
</body>
</html>
