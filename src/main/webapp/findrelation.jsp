<%@ page contentType="text/html; charset=UTF-8" import="java.net.URLEncoder,it.comune.udine.cmdb.action_forms.FindRelationForm" %>
<%@ taglib uri="http://struts.apache.org/tags-html" prefix="html" %>
<html>
<head><title>CMDB - Cerca la scheda</title>
<script src="cmdb.js"></script>
</head>
<body>
<html:form action="/findRelation">
<% FindRelationForm f = (FindRelationForm) request.getAttribute("findRelation");
   String cls = URLEncoder.encode(f.getClassName(), "UTF-8"); %>
<p><a href="findrelation.jsp?class=<%= cls %>&amp;mode=show">scheda</a> | <a href="findrelation.jsp?class=<%= cls %>&amp;mode=filter">filtro</a></p>
<input type="hidden" name="method" value="">
<input type="hidden" name="class" value="<%= f.getClassName() %>">
<% if ("filter".equals(f.getMode())) { %><%= f.getRelation().toCardFilter() %>
<% } else { %><%= f.getRelation().toCardForm() %>
<% if (f.getCurrentPage() != 0) { %>
<input type="button" value="scegli" onclick="var o=window.opener.document.<%= f.getOpenerFormName() %>;o.class2id.value='<%= f.getClassId() %>';o.obj2id.value='<%= f.getRowId() %>';o.oggetto.value='<%= f.getOggetto() %>';window.close();">
<% } %>
<input type="button" value="chiudi" onclick="window.close();">
<% } %>
</html:form>
</body>
</html>
