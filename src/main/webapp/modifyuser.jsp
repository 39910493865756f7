<%@ include file="createuser.jsp" %>
