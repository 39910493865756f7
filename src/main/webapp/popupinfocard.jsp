<%@ page contentType="text/html; charset=UTF-8" import="java.net.URLEncoder,it.comune.udine.cmdb.action_forms.PopupInfoCardForm" %>
<%@ taglib uri="http://struts.apache.org/tags-html" prefix="html" %>
<html>
<head><title>CMDB - Scheda</title></head>
<body>
<html:form action="/popupinfocard">
<% PopupInfoCardForm f = (PopupInfoCardForm) request.getAttribute("popupInfoCardForm");
   String card = "class=" + URLEncoder.encode(f.getClassName(), "UTF-8") + "&amp;objid=" + f.getObjId(); %>
<p>scheda | <a href="popupinfohistory.jsp?<%= card %>">storico</a> | <a href="popupinfonote.jsp?<%= card %>">note</a> | <a href="popupinforelation.jsp?<%= card %>">relazioni</a></p>
<%= f.getPresentation().toCardForm() %>
</html:form>
<input type="button" value="chiudi" onclick="window.close();"/>
</body>
</html>
