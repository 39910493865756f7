<%@ page contentType="text/html; charset=UTF-8" import="it.comune.udine.cmdb.action_forms.RelationForm" %>
<%@ taglib uri="http://struts.apache.org/tags-html" prefix="html" %>
<html>
<head><title>CMDB - Relazioni</title>
<script src="cmdb.js"></script>
</head>
<body>
<h2>Relazioni</h2>
<html:errors/>
<html:form action="/relation">
<% RelationForm f = (RelationForm) request.getAttribute("relationForm"); %>
<input type="hidden" name="method" value="">
<input type="hidden" name="class" value="<%= f.getClassName() %>">
<input type="hidden" name="page" value="<%= f.getCurrentPage() %>">
<input type="hidden" name="targetClass" value="">
<input type="hidden" name="targetClassId" value="">
<input type="hidden" name="targetObjId" value="">
<input type="hidden" name="targetDomain" value="">
<input type="hidden" name="targetDomainId" value="">
<input type="hidden" name="direct" value="">
<%= f.getPresentation().toRelationTable() %>
</html:form>
<p><a href="card.jsp">schede</a> | <a href="management.jsp">gestione</a></p>
</body>
</html>
