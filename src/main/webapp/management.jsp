<%@ page contentType="text/html; charset=UTF-8" %>
<html>
<head><title>CMDB - Gestione</title></head>
<body>
<h2>Gestione</h2>
<ul>
</ul>
</body>
</html>
