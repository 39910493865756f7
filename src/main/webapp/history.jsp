<%@ page contentType="text/html; charset=UTF-8" import="it.comune.udine.cmdb.action_forms.HistoryForm" %>
<%@ taglib uri="http://struts.apache.org/tags-html" prefix="html" %>
<html>
<head><title>CMDB - Storico</title></head>
<body>
<html:errors/>
<html:form action="/history">
<input type="hidden" name="method" value=""/>
<%= ((HistoryForm) request.getAttribute("historyForm")).getPresentation().toHistoryTable() %>
</html:form>
<p><a href="note.jsp">note</a> | <a href="management.jsp">gestione</a></p>
</body>
</html>
