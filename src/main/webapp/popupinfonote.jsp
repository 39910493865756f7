<%@ page contentType="text/html; charset=UTF-8" import="java.net.URLEncoder,it.comune.udine.cmdb.action_forms.PopupInfoNoteForm" %>
<%@ taglib uri="http://struts.apache.org/tags-html" prefix="html" %>
<html>
<head><title>CMDB - Note della scheda</title></head>
<body>
<html:form action="/popupinfonote">
<% PopupInfoNoteForm f = (PopupInfoNoteForm) request.getAttribute("popupInfoNoteForm");
   String card = "class=" + URLEncoder.encode(f.getClassName(), "UTF-8") + "&amp;objid=" + f.getRowId(); %>
<p><a href="popupinfocard.jsp?<%= card %>">scheda</a> | <a href="popupinfohistory.jsp?<%= card %>">storico</a> | note | <a href="popupinforelation.jsp?<%= card %>">relazioni</a></p>
<%= f.getPresentation().toNote() %>
</html:form>
<input type="button" value="chiudi" onclick="window.close();"/>
</body>
</html>
