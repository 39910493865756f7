<%@ page contentType="text/html; charset=UTF-8" import="it.comune.udine.cmdb.action_forms.NoteForm" %>
<%@ taglib uri="http://struts.apache.org/tags-html" prefix="html" %>
<html>
<head><title>CMDB - Note</title></head>
<body>
<html:errors/>
<html:form action="/note">
<input type="hidden" name="method" value=""/>
<%= ((NoteForm) request.getAttribute("noteForm")).getPresentation().toNote() %>
</html:form>
<p><a href="history.jsp">storico</a> | <a href="management.jsp">gestione</a></p>
</body>
</html>
