package it.comune.udine.cmdb.action_forms;

import it.comune.udine.cmdb.collection.LookupBean;
import it.comune.udine.cmdb.db.DBService;
import it.comune.udine.cmdb.elements.CMDBlookup;

import java.sql.SQLException;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Iterator;
import java.util.Vector;

import javax.servlet.http.HttpServletRequest;

import org.apache.struts.action.ActionForm;
import org.apache.struts.action.ActionMapping;

/**
 * Form della pagina dei lookup: i tipi e le voci del tipo scelto (search).
 */
public class LookupForm extends ActionForm {

    static final long serialVersionUID = 1L;
    private String method;
    private String search;
    private String name;
    private String target;
    private String index;
    private Vector lookupBeanVector = new Vector();
    private Collection lookupType = new ArrayList();

    /**
     * Loads all lookup types and the entries of the chosen type, then leaves the next sequence
     * number in the session for CreateLookupForm. SQL errors are only printed, and the lists keep
     * their previous contents.
     */
    public void reset(ActionMapping mapping, HttpServletRequest request) {
        method = "";
        System.out.println("**LOOKUPFORM RESET**");
        DBService db = (DBService) servlet.getServletContext().getAttribute("db");
        CMDBlookup lookobj = new CMDBlookup(db);
        try {
            lookupType = lookobj.selectAllLookup();
        } catch (SQLException e) {
            e.printStackTrace();
        }
        // La search lasciata in sessione da un popup si usa una volta sola, e solo se e' un tipo
        // di lookup (la pagina delle categorie vi mette l'id di una macrocategoria).
        String fromSession = (String) request.getSession().getAttribute("search");
        Iterator it = lookupType.iterator();
        LookupBean lb = null;
        // A null session value never matches, because equals(null) is false. On a match the
        // session attribute is cleared, so the value is used only once.
        while (it.hasNext()) {
            lb = (LookupBean) it.next();
            if (lb.getType().equals(fromSession)) {
                search = fromSession;
                request.getSession().setAttribute("search", null);
            }
        }
        // Il tipo inviato dalla pagina vale gia' qui, prima che Struts popoli il form.
        if (request.getParameter("search") != null)
            search = request.getParameter("search");
        // With no type chosen, the first listed type is shown. With no types at all, search stays
        // null and no entries are loaded.
        if (search == null && !lookupType.isEmpty())
            search = ((LookupBean) lookupType.iterator().next()).getType();
        if (search != null) {
            try {
                lookupBeanVector = lookobj.selectLookupByType(search);
            } catch (SQLException e) {
                e.printStackTrace();
            }
        }
        // Prossimo numero di sequenza, letto da CreateLookupForm.
        int max = 1;
        // Taken from the last entry, so the order from selectLookupByType matters. For example, a
        // last sequence of 7 stores "8", and a type with no entries stores "1".
        if (!lookupBeanVector.isEmpty())
            max = ((LookupBean) lookupBeanVector.lastElement()).getSequence() + 1;
        request.getSession().setAttribute("max", "" + max);
    }

    public String getMethod() {
        return method;
    }

    public void setMethod(String method) {
        this.method = method;
    }

    public String getSearch() {
        return search;
    }

    public void setSearch(String search) {
        this.search = search;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getTarget() {
        return target;
    }

    public void setTarget(String target) {
        this.target = target;
    }

    public String getIndex() {
        return index;
    }

    public void setIndex(String index) {
        this.index = index;
    }

    public Vector getLookupBeanVector() {
        return lookupBeanVector;
    }

    public Collection getLookupType() {
        return lookupType;
    }
}
