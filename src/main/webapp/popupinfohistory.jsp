<%@ page contentType="text/html; charset=UTF-8" import="java.net.URLEncoder,it.comune.udine.cmdb.action_forms.PopupInfoHistoryForm" %>
<%@ taglib uri="http://struts.apache.org/tags-html" prefix="html" %>
<html>
<head><title>CMDB - Storico della scheda</title></head>
<body>
<html:form action="/popupinfohistory">
<% PopupInfoHistoryForm f = (PopupInfoHistoryForm) request.getAttribute("popupInfoHistoryForm");
   String card = "class=" + URLEncoder.encode(f.getClassName(), "UTF-8") + "&amp;objid=" + f.getRowId(); %>
<p><a href="popupinfocard.jsp?<%= card %>">scheda</a> | storico | <a href="popupinfonote.jsp?<%= card %>">note</a> | <a href="popupinforelation.jsp?<%= card %>">relazioni</a></p>
<%= f.getPresentation().toHistoryTable() %>
</html:form>
<input type="button" value="chiudi" onclick="window.close();"/>
</body>
</html>
