<%@ page contentType="text/html; charset=UTF-8" %>
<%@ taglib uri="http://struts.apache.org/tags-html" prefix="html" %>
<%@ taglib uri="http://struts.apache.org/tags-bean" prefix="bean" %>
<html>
<head><title>CMDB - Gruppi</title><script src="cmdb.js"></script></head>
<body>
<h2>Gruppi</h2>
<html:errors/>
<html:form action="/group">
<bean:define id="gf" name="groupForm" type="it.comune.udine.cmdb.action_forms.GroupForm"/>
<html:hidden property="method"/>
<html:hidden property="target"/>
<%= gf.getPresentation().toForm() %>
</html:form>
</body>
</html>
