<%@ page contentType="text/html; charset=UTF-8" %>
<html>
<head><title>CMDB - Amministrazione</title></head>
<body>
<h2>Amministrazione</h2>
<ul>
</ul>
</body>
</html>
