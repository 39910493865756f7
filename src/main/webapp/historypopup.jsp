<%@ page contentType="text/html; charset=UTF-8" import="it.comune.udine.cmdb.action_forms.HistoryPopupForm" %>
<%@ taglib uri="http://struts.apache.org/tags-html" prefix="html" %>
<html>
<head><title>CMDB - Versione della scheda</title></head>
<body>
<html:form action="/historypopup">
<input type="hidden" name="method" value=""/>
<%= ((HistoryPopupForm) request.getAttribute("historyPopupForm")).getPresentation().toHistoryPopup() %>
</html:form>
<input type="button" value="chiudi" onclick="window.close();"/>
</body>
</html>
