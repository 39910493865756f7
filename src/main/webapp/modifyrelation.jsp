<%@ page contentType="text/html; charset=UTF-8" import="java.net.URLEncoder" %>
<%@ taglib uri="http://struts.apache.org/tags-html" prefix="html" %>
<%@ include file="escape.jspf" %>
<%@ include file="close.jspf" %>
<html>
<head><title>CMDB - Modifica relazione</title></head>
<body>
<h2>Modifica relazione</h2>
<html:errors/>
<html:form action="/modifyRelation">
<input type="hidden" name="method" value="modify">
<input type="hidden" name="domain" value="<%= h(request.getParameter("domain")) %>">
<input type="hidden" name="domainid" value="<%= h(request.getParameter("domainid")) %>">
<input type="hidden" name="direct" value="<%= h(request.getParameter("direct")) %>">
<input type="hidden" name="class1id" value="<%= h(request.getParameter("class1id")) %>">
<input type="hidden" name="obj1id" value="<%= h(request.getParameter("obj1id")) %>">
<input type="hidden" name="oldclass2id" value="<%= h(request.getParameter("class2id")) %>">
<input type="hidden" name="oldobj2id" value="<%= h(request.getParameter("obj2id")) %>">
<input type="hidden" name="class2id" value="<%= h(request.getParameter("class2id")) %>">
<input type="hidden" name="obj2id" value="<%= h(request.getParameter("obj2id")) %>">
<table>
  <tr><td>Nuova scheda collegata</td><td><input type="text" name="oggetto" value="" readonly>
    <input type="button" value="cerca" onclick="window.open('findrelation2.jsp?class=<%= h(URLEncoder.encode(String.valueOf(request.getParameter("class")), "UTF-8")) %>&amp;page=1&amp;mode=show','findrelation','height=600,width=600,status=no,toolbar=no,menubar=no,scrollbars=yes,location=no,resizable');"></td></tr>
</table>
<input type="submit" value="conferma"> <input type="button" value="annulla" onclick="window.close();">
</html:form>
</body>
</html>
