<%@ page contentType="text/html; charset=UTF-8" import="it.comune.udine.cmdb.action_forms.ClassForm,it.comune.udine.cmdb.presentation.HTMLclass" %>
<%@ taglib uri="http://struts.apache.org/tags-html" prefix="html" %>
<html>
<head><title>CMDB - Classi</title></head>
<body>
<h2>Classi</h2>
<html:errors/>
<html:form action="/class">
<%
  ClassForm f = (ClassForm) request.getAttribute("classForm");
  HTMLclass p = f.getPresentation();
  // il modo (create senza una classe scelta) resta in sessione per validate() e reset()
  String mode = f.getMode();
  session.setAttribute("mode", mode);
%>
<input type="hidden" name="method" value="">
<input type="hidden" name="validate" value="false">
<%= mode.equals("create") ? p.toClassCreate() : mode.equals("modify") ? p.toClassModify() : p.toClassForm() %>
</html:form>
</body>
</html>
