<%@ page contentType="text/html; charset=UTF-8" import="java.net.URLEncoder,it.comune.udine.cmdb.action_forms.PopupInfoRelationForm" %>
<%@ taglib uri="http://struts.apache.org/tags-html" prefix="html" %>
<html>
<head><title>CMDB - Relazioni della scheda</title>
<script src="cmdb.js"></script>
</head>
<body>
<html:form action="/popupinforelation">
<% PopupInfoRelationForm f = (PopupInfoRelationForm) request.getAttribute("popupInfoRelationForm");
   String card = "class=" + URLEncoder.encode(f.getClassName(), "UTF-8") + "&amp;objid=" + f.getRowId(); %>
<p><a href="popupinfocard.jsp?<%= card %>">scheda</a> | <a href="popupinfohistory.jsp?<%= card %>">storico</a> | <a href="popupinfonote.jsp?<%= card %>">note</a> | relazioni</p>
<%= f.getPresentation().toRelationTable() %>
</html:form>
<input type="button" value="chiudi" onclick="window.close();">
</body>
</html>
