/*
 * Builds, on each reset, a one-card-per-page view of a class's cards for choosing a relation
 * target. The class name, page number and mode come from request parameters, which are saved to
 * the session, or else from the session itself. The card ids come from a "filterRelationBean" in
 * the session when it matches the class, and otherwise from a query over all of the class's cards.
 * The page number then selects one id, whose attribute values, lookup options, labels and status
 * are loaded. All of this is packed into an HTMLclass with its editing buttons hidden and its
 * navigation links pointing back to findrelation.jsp.
 */
package it.comune.udine.cmdb.action_forms;

import it.comune.udine.cmdb.collection.AssetBean;
import it.comune.udine.cmdb.collection.ClassBean;
import it.comune.udine.cmdb.collection.FilterBean;
import it.comune.udine.cmdb.collection.IdBean;
import it.comune.udine.cmdb.collection.LabelsBean;
import it.comune.udine.cmdb.collection.LookupBean;
import it.comune.udine.cmdb.db.DBService;
import it.comune.udine.cmdb.elements.CMDBclass;
import it.comune.udine.cmdb.elements.CMDBlookup;
import it.comune.udine.cmdb.presentation.HTMLclass;
import it.comune.udine.cmdb.utils.SecurityDescriptor;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Enumeration;
import java.util.Vector;

import javax.servlet.http.HttpServletRequest;

import org.apache.struts.action.ActionForm;
import org.apache.struts.action.ActionMapping;

/**
 * Action Form used to browse the cards of a class when looking for a
 * relation.
 */
public class FindRelationForm extends ActionForm
{

    // variabili usate per default per la jsp

    static final long serialVersionUID = 1L;

    /** Gets the value of className. */
    private String className;
    /** Gets the value of classId. */
    private int classId;
    /** Gets the value of method. */
    private String method;
    /** Gets the value of mode. */
    private String mode;
    /** Gets the value of search. */
    private String search;
    /** Gets the value of relation. */
    private HTMLclass relation;

    /** Gets the value of columnVector. */
    private Vector columnVector;
    /** Gets the value of rowIdVector. */
    private Vector rowIdVector;
    /** Gets the value of attributeBeanVector. */
    private Vector attributeBeanVector;
    /** Gets the value of lookupVector. */
    private Vector lookupVector;

    /** Gets the value of currentPage. */
    private int currentPage = 1;
    /** Gets the value of totalPages. */
    private int totalPages = 0;
    /** Gets the value of rowId. */
    private int rowId;

    /** Gets the value of classCollection. */
    private Collection classCollection;

    /** Gets the value of openerFormName. */
    private String openerFormName;

    /** Gets the value of assetNo. */
    private String assetNo;

    /** Gets the value of description. */
    private String description;

    /** Gets the value of oggetto. */
    private String oggetto;

    /** Gets the value of labelsBean. */
    private LabelsBean labelsBean;

    /**
     * @param mapping
     *            to use
     * @param request
     *            to use
     * @see org.apache.struts.action.ActionForm#reset(org.apache.struts.action.ActionMapping,
     *      javax.servlet.http.HttpServletRequest)
     */
    public void reset(ActionMapping mapping, HttpServletRequest request)
    {
        // This is reset every time, so a value set through the setter does not carry into the next
        // request.
        openerFormName = "createRelationForm";
        relation = null;
        // lookupVector is only appended to further down, so without a fresh Vector here the
        // options from earlier requests would pile up.
        lookupVector = new Vector();
        rowIdVector = null;
        DBService db = (DBService) servlet.getServletContext().getAttribute(
                "db");
        CMDBclass CMDB = new CMDBclass(db);

        System.out.println("**RESET**");

        // The class list is loaded only while the field is null, so it lasts for the life of this
        // form instance. On a SQLException the empty ArrayList assigned first stays in place and
        // reset goes on, unlike the later queries, which rethrow.
        if (classCollection == null)
        {
            classCollection = new ArrayList();
            try
            {
                classCollection = CMDB.selectAllClass();
            }
            catch (SQLException e)
            {
                e.printStackTrace();
            }
        }
        // There is no else branch. With neither a parameter nor a session value, className keeps
        // what it held from an earlier reset, or null on a new form.
        if (request.getParameter("class") != null)
        {
            className = request.getParameter("class");
            request.getSession().setAttribute("class", className);
        }
        else if (request.getSession().getAttribute("class") != null)
        {
            className = (String) request.getSession().getAttribute("class");
        }

        // A non-numeric page parameter makes parseInt throw NumberFormatException. The value is
        // kept in the session as a string, so a later request without the parameter returns to the
        // same page.
        if (request.getParameter("page") != null)
        {
            currentPage = Integer.parseInt(request.getParameter("page"));
            request.getSession().setAttribute("page",
                    String.valueOf(currentPage));
        }
        else if (request.getSession().getAttribute("page") != null)
        {
            currentPage = Integer.parseInt((String) request.getSession()
                    .getAttribute("page"));
        }

        // Unlike className, mode falls back to the empty string when neither source gives a value.
        if (request.getParameter("mode") != null)
        {
            mode = request.getParameter("mode");
            request.getSession().setAttribute("mode", mode);
        }
        else if (request.getSession().getAttribute("mode") != null)
        {
            mode = (String) request.getSession().getAttribute("mode");
        }
        else
        {
            mode = "";
        }

        System.out.println((new StringBuffer("currentPage="))
                .append(currentPage).toString());
        System.out.println((new StringBuffer("name=")).append(className)
                .toString());

        try
        {
            // classId is looked up by name before anything else is loaded, and a database error
            // aborts the whole reset.
            classId = CMDB.selectClassByName(className).getId();
        }
        catch (SQLException e1)
        {
            throw new RuntimeException(e1);
        }

        FilterBean filterBean = null;

        // The id list is built anew on every reset, so it follows the class and the filter of this
        // reset.
        if (rowIdVector == null)
        {
            // the class name is a quoted identifier: embedded quotes are doubled
            String baseQuery = (new StringBuffer("SELECT \"Id\" FROM \""))
                    .append(String.valueOf(className).replace("\"", "\"\""))
                    .append("\" ").toString();
            /**
             * Viene determinato rowIdVector.
             * Se esiste un filtro e questo corrisponde alla classe che si sta
             * rappresentando lo rowIdVector e'
             * quello del filtro, altrimenti e' quello
             * relativo a tutti gli asset.
             */
            filterBean = (FilterBean) request.getSession().getAttribute(
                    "filterRelationBean");
            // Without a stored filter, the list holds every card id of the class.
            if (filterBean == null)
            {
                try
                {
                    rowIdVector = CMDB.selectCardsId(baseQuery);
                }
                catch (SQLException e)
                {
                    throw new RuntimeException(e);
                }
            }
            else
            {
                // A filter for the same class supplies its own id list. A filter for another class
                // is removed from the session, but only after the full query succeeds.
                if (filterBean.getClassName().equals(className))
                {
                    rowIdVector = filterBean.getRowIdVector();
                }
                else
                {
                    try
                    {
                        rowIdVector = CMDB.selectCardsId(baseQuery);
                        // cancello il filtro
                        request.getSession().setAttribute("filterRelationBean",
                                null);
                    }
                    catch (SQLException e)
                    {
                        throw new RuntimeException(e);
                    }
                }
            }
        }
        // Each card is its own page, so five ids give five pages.
        totalPages = rowIdVector.size();

        if (rowIdVector == null)
        {
            System.out.println("rowIdVector è nullo!");
        }

        // Out-of-range pages fall back to page 1 at either end. With five ids, page 7 and page -2
        // both show the first card, while page 3 shows the id at index 2. With no ids, currentPage
        // becomes 0 and rowId is left as it was, either from an earlier reset or 0 on a new form.
        if (rowIdVector.size() > 0)
        {
            if (currentPage < 1)
            {
                currentPage = 1;
            }
            else if (currentPage > totalPages)
            {
                currentPage = 1;
            }
            rowId = ((IdBean) rowIdVector.elementAt(currentPage - 1)).getId();
        }
        else
        {
            currentPage = 0;
        }

        if (rowId == 0)
        {
            System.out.println("rowId è nullo!");
        }

        System.out.println((new StringBuffer("rowId in card.reset="))
                .append(rowId).toString());

        try
        {
            // This attribute list decides which columns selectCard reads for the chosen row.
            attributeBeanVector = CMDB.selectAllAttribute(className, "rw");
        }
        catch (SQLException e2)
        {
            throw new RuntimeException(e2);
        }

        try
        {
            columnVector = CMDB.selectCard(className, rowId,
                    attributeBeanVector);
        }
        catch (SQLException e1)
        {
            throw new RuntimeException(e1);
        }
        if (columnVector == null)
        {
            System.out.println("columnVector è nullo!");
        }

        // elemento attuale del vettore
        Enumeration enu = columnVector.elements();
        AssetBean ab = null;
        Vector options = new Vector();

        if (enu == null)
        {
            System.out.println("enum è nullo");
        }

        CMDBlookup lookobj = new CMDBlookup(db);

        // The options of every lookup-typed attribute go into one shared lookupVector, in
        // attribute order. Two attributes that use the same lookup type add its options twice.
        while (enu.hasMoreElements())
        {
            ab = (AssetBean) enu.nextElement();
            if (ab.getType().equals("lookup"))
            {
                try
                {
                    options = lookobj.selectLookupByType(ab.getLookup());
                }
                catch (SQLException e)
                {
                    throw new RuntimeException(e);
                }
                Enumeration en = options.elements();
                LookupBean lb = null;
                while (en.hasMoreElements())
                {
                    lb = (LookupBean) en.nextElement();
                    lookupVector.add(lb);
                }
            }
        }

        // Page 0 means there is no card to show, so every value is cleared and the view shows
        // empty fields.
        if (currentPage == 0)
        {

            Enumeration eni = columnVector.elements();
            AssetBean asb = null;
            while (eni.hasMoreElements())
            {
                asb = (AssetBean) eni.nextElement();
                asb.setValue(null);
            }

        }

        // Recupero la categoria
        ClassBean bean = new ClassBean();

        try
        {
            // The class is read again here only for its category, which is passed to the
            // HTMLclass.
            bean = CMDB.selectClassByName(className);
        }
        catch (SQLException e)
        {
            throw new RuntimeException(e);
        }

        try
        {
            labelsBean = CMDB.selectCardLabels(className, rowId);
        }
        catch (SQLException e)
        {

            throw new RuntimeException(e);
        }

        // The label is the code, " - " and the description. For code PC01 and description Desk
        // "A", the quote replacement below gives "PC01 - Desk  A ".
        oggetto = (new StringBuffer()).append(labelsBean.getCode())
                .append(" - ").append(labelsBean.getDescription()).toString();

        char sq = 39; // apice singolo
        char dq = 34; // virgolette

        char sp = 32;
        // Double quotes, then single quotes, become spaces, so oggetto holds no quote characters
        // and keeps its length.
        oggetto = oggetto.replace(dq, sp);
        oggetto = oggetto.replace(sq, sp);

        // Creo HTMLclass e La setto
        relation = new HTMLclass();
        relation.setClassName(className);
        relation.setCategory(bean.getCategory());

        relation.setAssetVector(columnVector);
        relation.setLookupVector(lookupVector);
        // All editing and filtering buttons are hidden, so only the navigation links and the page
        // counter stay in use.
        relation.getHeader().getCreate().setVisible(false);
        relation.getHeader().getModify().setVisible(false);
        relation.getHeader().getFilter().setVisible(false);
        relation.getHeader().getNofilter().setVisible(false);
        relation.getHeader().getDelete().setVisible(false);
        relation.getHeader().getCheckFilter().setVisible(false);
        // The class name is encoded once and reused in every link; the numeric page part needs no
        // encoding.
        String classParam = encodeParam(className);
        // With no cards, the first, previous and next links all point at page 0. A later reset
        // maps page 0 to page 1 once cards exist.
        if (currentPage == 0)
        {
            relation
                    .getHeader()
                    .getFirst()
                    .setUrl(
                            (new StringBuffer(
                                    "findrelation.jsp?class="))
                                    .append(classParam).append("&page=0")
                                    .toString());
            relation
                    .getHeader()
                    .getPrev()
                    .setUrl(
                            (new StringBuffer(
                                    "findrelation.jsp?class="))
                                    .append(classParam).append("&page=0")
                                    .toString());

            relation
                    .getHeader()
                    .getNext()
                    .setUrl(
                            (new StringBuffer())
                                    .append("findrelation.jsp?class=")
                                    .append(classParam).append("&page=0")
                                    .toString());
        }
        else if (currentPage == 1)
        {
            // On page 1, first and previous both stay on page 1 and next goes to page 2. With a
            // single card, page 2 is above totalPages, so the next reset falls back to page 1.
            relation
                    .getHeader()
                    .getFirst()
                    .setUrl(
                            (new StringBuffer()).append(
                                    "findrelation.jsp?class=").append(
                                    classParam).append("&page=1").toString());

            relation
                    .getHeader()
                    .getPrev()
                    .setUrl(
                            (new StringBuffer()).append(
                                    "findrelation.jsp?class=").append(
                                    classParam).append("&page=1").toString());
            relation
                    .getHeader()
                    .getNext()
                    .setUrl(
                            (new StringBuffer()).append(
                                    "findrelation.jsp?class=").append(
                                    classParam).append("&page=2").toString());
        }
        else if (currentPage == totalPages)
        {
            // On the last page, next points at the last page itself rather than wrapping to the
            // first.
            relation
                    .getHeader()
                    .getFirst()
                    .setUrl(
                            (new StringBuffer()).append(
                                    "findrelation.jsp?class=").append(
                                    classParam).append("&page=1").toString());

            relation
                    .getHeader()
                    .getPrev()
                    .setUrl(
                            (new StringBuffer()).append(
                                    "findrelation.jsp?class=").append(
                                    classParam).append("&page=").append(
                                    totalPages - 1).toString());

            relation
                    .getHeader()
                    .getNext()
                    .setUrl(
                            (new StringBuffer()).append(
                                    "findrelation.jsp?class=").append(
                                    classParam).append("&page=").append(
                                    totalPages).toString());

        }
        else
        {
            // Middle pages link one step each way; on page 3 of 5, previous is 2 and next is 4.
            relation
                    .getHeader()
                    .getFirst()
                    .setUrl(
                            (new StringBuffer()).append(
                                    "findrelation.jsp?class=").append(
                                    classParam).append("&page=1").toString());

            relation
                    .getHeader()
                    .getPrev()
                    .setUrl(
                            (new StringBuffer()).append(
                                    "findrelation.jsp?class=").append(
                                    classParam).append("&page=").append(
                                    currentPage - 1).toString());

            relation
                    .getHeader()
                    .getNext()
                    .setUrl(
                            (new StringBuffer()).append(
                                    "findrelation.jsp?class=").append(
                                    classParam).append("&page=").append(
                                    currentPage + 1).toString());

        }
        // This link is set in every case. With no cards totalPages is 0, so it links to page 0.
        relation
                .getHeader()
                .getLast()
                .setUrl(
                        (new StringBuffer()).append(
                                "findrelation.jsp?class=").append(
                                classParam).append("&page=").append(
                                totalPages).toString());

        // The counter shows, for example, 3 of 5, or 0 of 0 when the list is empty.
        relation.getHeader().getPage().setCurrent(currentPage);
        relation.getHeader().getPage().setTotal(totalPages);
        relation.getHeader().getLabel().setLabel("&nbsp;");
        relation.setFormName("findRelation");

        String stat = "";
        try
        {
            // The status is read for the current rowId, which on an empty list is the value left
            // from before.
            stat = CMDB.getCardStatus(className, rowId);
        }
        catch (SQLException e)
        {

            throw new RuntimeException(e);
        }

        SecurityDescriptor user = null;
        String us = null;
        // Without a "user" session attribute, the user name passed on is null.
        if (request.getSession().getAttribute("user") != null)
        {
            user = (SecurityDescriptor) request.getSession().getAttribute(
                    "user");
            us = user.getUserName();
        }

        // A card with no status is written back as "A" with the current user name, and is treated
        // as "A" for the rest of this reset.
        if (stat == null)
        {
            try
            {
                CMDB.setCardStatus(className, rowId, "A", us);
                stat = "A";
            }
            catch (SQLException e)
            {

                throw new RuntimeException(e);
            }
        }

        // Only the empty string and "A" count as not deleted; any other code marks the card as
        // deleted in the view.
        if (!stat.equals("") && !stat.equals("A"))
        {
            relation.setDeleted(true);
        }
        else
        {
            relation.setDeleted(false);
        }

    }

    /**
     * Percent-encodes a value for a URL query parameter; for example, "Server Room" becomes
     * "Server+Room". String.valueOf turns null into the text "null". Every Java platform must
     * support UTF-8, so the checked exception is only wrapped as unchecked.
     */
    private static String encodeParam(String value)
    {
        try
        {
            return URLEncoder.encode(String.valueOf(value), "UTF-8");
        }
        catch (UnsupportedEncodingException e)
        {
            throw new IllegalStateException(e);
        }
    }

    /**
     * @return HTMLclass.
     */
    public HTMLclass getRelation()
    {
        return relation;
    }

    /**
     * @param relation
     *            to set
     */
    public void setRelation(HTMLclass relation)
    {
        this.relation = relation;
    }

    /**
     * @return Vector.
     */
    public Vector getAttributeBeanVector()
    {
        return attributeBeanVector;
    }

    /**
     * @param attributeBeanVector
     *            to set
     */
    public void setAttributeBeanVector(Vector attributeBeanVector)
    {
        this.attributeBeanVector = attributeBeanVector;
    }

    /**
     * @return Collection.
     */
    public Collection getClassCollection()
    {
        return classCollection;
    }

    /**
     * @param classCollection
     *            to set.
     */
    public void setClassCollection(Collection classCollection)
    {
        this.classCollection = classCollection;
    }

    /**
     * @return Vector
     */
    public Vector getColumnVector()
    {
        return columnVector;
    }

    /**
     * @param columnVector
     *            to set
     */
    public void setColumnVector(Vector columnVector)
    {
        this.columnVector = columnVector;
    }

    /**
     * @return int
     */
    public int getCurrentPage()
    {
        // A value of 0 after reset means the id list was empty; otherwise the value lies between 1
        // and totalPages.
        return currentPage;
    }

    /**
     * @param currentPage
     *            to set
     */
    public void setCurrentPage(int currentPage)
    {
        this.currentPage = currentPage;
    }

    /**
     * @return Vector.
     */
    public Vector getLookupVector()
    {
        return lookupVector;
    }

    /**
     * @param lookupVector
     *            to set
     */
    public void setLookupVector(Vector lookupVector)
    {
        this.lookupVector = lookupVector;
    }

    /**
     * @return String.
     */
    public String getMethod()
    {
        return method;
    }

    /**
     * @param method
     *            to set
     */
    public void setMethod(String method)
    {
        this.method = method;
    }

    /**
     * @return String.
     */
    public String getClassName()
    {
        return className;
    }

    /**
     * @param name
     *            to set
     */
    public void setClassName(String name)
    {
        this.className = name;
    }

    /**
     * @return int.
     */
    public int getRowId()
    {
        return rowId;
    }

    /**
     * @param rowId
     *            to set
     */
    public void setRowId(int rowId)
    {
        this.rowId = rowId;
    }

    /**
     * @return Vector.
     */
    public Vector getRowIdVector()
    {
        // Element i holds the id of the card shown on page i + 1.
        return rowIdVector;
    }

    /**
     * @param rowIdVector
     *            to set
     */
    public void setRowIdVector(Vector rowIdVector)
    {
        this.rowIdVector = rowIdVector;
    }

    /**
     * @return String.
     */
    public String getSearch()
    {
        return search;
    }

    /**
     * @param search
     *            to set
     */
    public void setSearch(String search)
    {
        this.search = search;
    }

    /**
     * @return int.
     */
    public int getTotalPages()
    {
        // Equals the number of card ids, since each page shows one card.
        return totalPages;
    }

    /**
     * @param totalPages
     *            to set
     */
    public void setTotalPages(int totalPages)
    {
        this.totalPages = totalPages;
    }

    /**
     * @return String.
     */
    public String getMode()
    {
        return mode;
    }

    /**
     * @param mode
     *            to set
     */
    public void setMode(String mode)
    {
        this.mode = mode;
    }

    /**
     * @return String.
     */
    public String getOpenerFormName()
    {
        return openerFormName;
    }

    /**
     * @param openerFormName
     *            to set
     */
    public void setOpenerFormName(String openerFormName)
    {
        this.openerFormName = openerFormName;
    }

    /**
     * @return int.
     */
    public int getClassId()
    {
        return classId;
    }

    /**
     * @param classId
     *            to set.
     */
    public void setClassId(int classId)
    {
        this.classId = classId;
    }

    /**
     * @return String.
     */
    public String getAssetNo()
    {
        return assetNo;
    }

    /**
     * @param assetNo
     *            to set
     */
    public void setAssetNo(String assetNo)
    {
        this.assetNo = assetNo;
    }

    /**
     * @return String.
     */
    public String getDescription()
    {
        return description;
    }

    /**
     * @param description
     *            to set
     */
    public void setDescription(String description)
    {
        this.description = description;
    }

    /**
     * @return String.
     */
    public String getOggetto()
    {
        // The code and description joined by " - ", with quotes replaced by spaces.
        return oggetto;
    }

    /**
     * @param oggetto
     *            to set
     */
    public void setOggetto(String oggetto)
    {
        this.oggetto = oggetto;
    }

    /**
     * @return LabelsBean.
     */
    public LabelsBean getLabelsBean()
    {
        return labelsBean;
    }

    /**
     * @param labelsBean
     *            to set
     */
    public void setLabelsBean(LabelsBean labelsBean)
    {
        this.labelsBean = labelsBean;
    }

}
