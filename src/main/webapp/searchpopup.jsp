<%@ page contentType="text/html; charset=UTF-8" %>
<%@ taglib uri="http://struts.apache.org/tags-html" prefix="html" %>
<%@ taglib uri="http://struts.apache.org/tags-bean" prefix="bean" %>
<html>
<head><title>CMDB - Filtro sulla relazione</title>
<script src="cmdb.js"></script>
</head>
<body>
<html:form action="/searchpopup">
<bean:define id="popup" name="searchPopupForm" type="it.comune.udine.cmdb.action_forms.SearchPopupForm"/>
<%= popup.getPresentation().toSearchPopup() %>
</html:form>
</body>
</html>
