<%@ page contentType="text/html; charset=UTF-8" %>
<html>
<head><title>CMDB - Nuova macrocategoria</title></head>
<body>
<% if ("ok".equals(session.getAttribute("close"))) { session.removeAttribute("close"); %>
<script>window.opener.location.href = 'category.jsp'; window.close();</script>
<% } %>
<h2>Nuova macrocategoria</h2>
<form action="createmacrocategory.do" method="post">
<input type="hidden" name="method" value="create"/>
<table>
  <tr><td>descrizione</td><td><input type="text" name="description"/></td></tr>
  <tr><td>stato</td><td><select name="status"><option value="A">attiva</option><option value="N">non attiva</option></select></td></tr>
</table>
<input type="submit" value="crea"/>
</form>
</body>
</html>
