<%@ page contentType="text/html; charset=UTF-8" %>
<%@ include file="close.jspf" %>
<html>
<head><title>CMDB - Nuovo tipo di lookup</title></head>
<body>
<h2>Nuovo tipo di lookup</h2>
<form action="createTypeLookup.do" method="post">
  <input type="hidden" name="method" value="create">
  <table>
    <tr><td>Nome</td><td><input type="text" name="description" maxlength="40"></td></tr>
    <tr><td>Stato</td><td><select name="status"><option value="A">attivo</option><option value="N">non attivo</option></select></td></tr>
  </table>
  <input type="submit" value="crea">
</form>
</body>
</html>
