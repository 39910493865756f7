<%@ page contentType="text/html; charset=UTF-8" %>
<%@ taglib uri="http://struts.apache.org/tags-html" prefix="html" %>
<%@ taglib uri="http://struts.apache.org/tags-bean" prefix="bean" %>
<html>
<head><title>CMDB - Nuova categoria</title></head>
<body>
<% if ("ok".equals(session.getAttribute("close"))) { session.removeAttribute("close"); %>
<script>window.opener.location.href = 'category.jsp'; window.close();</script>
<% } %>
<h2>Nuova categoria</h2>
<html:errors/>
<html:form action="/createcategory">
<html:hidden property="method" value="create"/>
<table>
  <tr><td>numero</td><td><bean:write name="createCategoryForm" property="fsequence"/></td></tr>
  <tr><td>descrizione</td><td><html:text property="fdescription"/></td></tr>
  <tr><td>stato</td><td><html:select property="fstatus">
    <html:option value="A">attiva</html:option>
    <html:option value="N">non attiva</html:option>
  </html:select></td></tr>
</table>
<html:submit value="crea"/>
</html:form>
</body>
</html>
