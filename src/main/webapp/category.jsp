<%@ page contentType="text/html; charset=UTF-8" import="java.util.*,java.net.URLEncoder,it.comune.udine.cmdb.collection.*,it.comune.udine.cmdb.action_forms.CategoryForm" %>
<%@ taglib uri="http://struts.apache.org/tags-html" prefix="html" %>
<%@ include file="escape.jspf" %>
<html>
<head><title>CMDB - Categorie</title></head>
<body>
<h2>Categorie</h2>
<html:errors/>
<% CategoryForm f = null; String search = ""; %>
<html:form action="/category">
<% f = (CategoryForm) request.getAttribute("categoryForm");
   search = f.getSearch() == null ? "" : f.getSearch(); %>
<input type="hidden" name="method" value="search"/>
macrocategoria <select name="search" onchange="this.form.submit()">
<% for (Iterator it = f.getCategoryType().iterator(); it.hasNext(); ) {
     MacroCategoryBean m = (MacroCategoryBean) it.next(); %>
  <option value="<%= m.getId() %>"<%= String.valueOf(m.getId()).equals(search) ? " selected" : "" %>><%= h(m.getDescription()) %></option>
<% } %>
</select>
<input type="submit" value="mostra"/>
</html:form>
<p><a href="createmacrocategory.jsp" onclick="window.open(this.href,'popup','width=450,height=300');return false;">nuova macrocategoria</a>
<% if (!search.equals("")) { %>
 | <a href="createcategory.jsp?idcategory=<%= h(search) %>" onclick="window.open(this.href,'popup','width=450,height=300');return false;">nuova categoria</a>
<% } %></p>
<table border="1">
<tr><th>numero</th><th>descrizione</th><th>stato</th><th colspan="4">&nbsp;</th></tr>
<% int max = 0;
   Vector v = f.getCategoryBeanVector() == null ? new Vector() : f.getCategoryBeanVector();
   for (Enumeration en = v.elements(); en.hasMoreElements(); ) {
     CategoryBean c = (CategoryBean) en.nextElement();
     if (c.getNumber() > max) max = c.getNumber();
     String hidden = "<input type=\"hidden\" name=\"search\" value=\"" + h(search) + "\"/><input type=\"hidden\" name=\"target\" value=\"" + h(c.getDescription()) + "\"/><input type=\"hidden\" name=\"index\" value=\"" + c.getNumber() + "\"/>"; %>
<tr><td><%= c.getNumber() %></td><td><%= h(c.getDescription()) %></td><td><%= "A".equals(c.getStatus()) ? "attiva" : "non attiva" %></td>
<td><form action="category.do" method="post"><%= hidden %><input type="hidden" name="method" value="up"/><input type="submit" value="su"/></form></td>
<td><form action="category.do" method="post"><%= hidden %><input type="hidden" name="method" value="down"/><input type="submit" value="giù"/></form></td>
<td><form action="category.do" method="post"><%= hidden %><input type="hidden" name="method" value="del"/><input type="submit" value="<%= "A".equals(c.getStatus()) ? "disattiva" : "attiva" %>"/></form></td>
<td><a href="modifycategory.jsp?type=<%= h(URLEncoder.encode(f.getMacroName() == null ? "" : f.getMacroName(), "UTF-8")) %>&amp;sequence=<%= c.getNumber() %>&amp;idcategory=<%= h(search) %>" onclick="window.open(this.href,'popup','width=450,height=300');return false;">modifica</a></td></tr>
<% }
   session.setAttribute("max", String.valueOf(max + 1)); %>
</table>
<p><a href="administration.jsp">amministrazione</a></p>
</body>
</html>
