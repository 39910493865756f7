<%@ page contentType="text/html; charset=UTF-8" %>
<html>
<head><title>CMDB - Gestione</title></head>
<body>
<h2>Gestione</h2>
<ul>
<li><a href="card.jsp?mode=show">Schede</a></li>
<li><a href="search.jsp?mode=filter">Ricerca</a></li>
<li><a href="note.jsp">Note</a></li>
<li><a href="history.jsp">Storico</a></li>
<li><a href="relation.jsp">Relazioni</a></li>
</ul>
</body>
</html>
