package it.comune.udine.cmdb.presentation;

import java.util.Iterator;
import java.util.Vector;

/**
Classe derivata dall'interfaccia HTMLInterface che consente di convertare in fomrato 
html un'insieme di oggetti di tipo ActionButtons,Arrows, CurrentPage, Label e CheckFilter
 * 
 */
public class Header implements HTMLInterface {

	ActionButtons create = new ActionButtons();

	ActionButtons modify = new ActionButtons();

	ActionButtons delete = new ActionButtons();

	ActionButtons filter = new ActionButtons();

	ActionButtons nofilter = new ActionButtons();

	CheckFilter checkFilter = new CheckFilter();

	Arrows prev = new Arrows();

	Arrows next = new Arrows();

	Arrows first = new Arrows();

	Arrows last = new Arrows();

	CurrentPage page = new CurrentPage();

	Label label = new Label();

	/**
	 * Only objects in this vector are rendered; toForm never reads the named fields above.
	 * Replacing a field through its setter leaves the vector holding the old object.
	 */
	Vector header = new Vector();

	private boolean visible = true;

	/**
	 * Costruttore Crea tutti i bottoni e la lista di oggetti da rappresentare in
	 * fomrato html
	 */
	public Header() {

		this.create.setName("crea");
		this.create.setImage("images/ico_add.gif");
		this.create.setUrl("management.jsp");
		this.create.setWhere("inner");

		this.modify.setName("modifica");
		this.modify.setImage("images/ico_edit.gif");
		this.modify.setUrl("management.jsp");
		this.modify.setWhere("inner");

		this.delete.setName("cancella");
		this.delete.setImage("images/ico_del.gif");
		this.delete.setUrl("management.jsp");
		this.delete.setWhere("inner");

		this.filter.setName("filtro");
		this.filter.setImage("images/ico_cut.gif");
		this.filter.setUrl("management.jsp");
		this.filter.setWhere("inner");

		this.nofilter.setName("annulla filtro");
		this.nofilter.setImage("images/ico_nocut.gif");
		this.nofilter.setUrl("management.jsp");
		this.nofilter.setWhere("inner");

		this.page.setCurrent(4);
		this.page.setTotal(15);

		this.prev.setName("precedente");
		this.prev.setImage("images/ico_prev.gif");
		// These links set the method field of a form named cardForm and submit it, so the page
		// must contain that form.
		this.prev
			.setUrl("javascript:cardForm.method.value='prev';cardForm.submit();");

		this.next.setName("successivo");
		this.next.setImage("images/ico_next.gif");
		this.next
			.setUrl("javascript:cardForm.method.value='next';cardForm.submit();");

		this.first.setName("primo");
		this.first.setImage("images/ico_first.gif");
		this.first
			.setUrl("javascript:cardForm.method.value='first';cardForm.submit();");

		this.last.setName("ultimo");
		this.last.setImage("images/ico_last.gif");
		this.last
			.setUrl("javascript:cardForm.method.value='last';cardForm.submit();");

		this.label.setLabel("Label di prova");

		this.checkFilter.setText("Mostra tutto");
		this.checkFilter.setName("showAll");
		// This action targets a different form, searchForm, and also needs a field named showAll
		// on the page.
		this.checkFilter
			.setOnClickAction("javascript:searchForm.method.value='display';showAll.value='on';searchForm.submit()");

		// Insertion order is render order within a cell: first, prev, page, next, last form the
		// middle cell in that sequence. toForm splits items by type, so the groups may be
		// interleaved in the vector.
		this.header.add(this.create);
		this.header.add(this.modify);
		this.header.add(this.delete);
		this.header.add(this.filter);
		this.header.add(this.nofilter);
		this.header.add(this.checkFilter);
		this.header.add(this.first);
		this.header.add(this.prev);
		this.header.add(this.page);
		this.header.add(this.next);
		this.header.add(this.last);
		this.header.add(this.label);

	}

	/**
	Costruttore
	@param create Insieme di bottoni "create" da memorizzare
	@param modify Insieme di bottoni "modify" da memorizzare
	@param delete Insieme di bottoni "delete" da memorizzare
	@param filter Insieme di bottoni "filter" da memorizzare
	@param nofilter Insieme di bottoni "nofilter" da memorizzare
	@param checkFilter Insieme di checkbox "checkFilter" da memorizzare
	@param prev Insieme di bottoni Arrow "prev" da memorizzare
	@param next Insieme di bottoni Arrow "next" da memorizzare
	@param first Insieme di bottoni Arrow "first" da memorizzare
	@param last Insieme di bottoni Arrow "last" da memorizzare
	@param page Oggetto di tipo CurrentPage da memorizzare
	*/
	public Header(ActionButtons create, ActionButtons modify, ActionButtons delete,
			ActionButtons filter, ActionButtons nofilter, CheckFilter checkFilter, Arrows prev,
			Arrows next, Arrows first, Arrows last, CurrentPage page) {

		// This constructor leaves header empty and label at its default. toForm then emits three
		// blank cells until setHeader supplies items.
		this.create = create;
		this.modify = modify;
		this.delete = delete;
		this.filter = filter;
		this.nofilter = nofilter;
		this.checkFilter = checkFilter;
		this.prev = prev;
		this.next = next;
		this.first = first;
		this.last = last;
		this.page = page;

	}

	/**
	 * Metodo che determina la rappresentazione in formato html dell'oggetto
	 * Consente di costruire una tabella le cui celle raggruppano la rappresentazione
	 * in formato html degli oggetti che compongono il vettore "header" 
	 * 
	 */
	public String toForm() {

		String HTMLtext = "";
		// When hidden, nothing is emitted, not even the wrapping div.
		if (!this.visible)
			return HTMLtext;

		HTMLtext = "<div id=\"icons\">\n<table id=\"icotable\">\n\t<tr>\n";
		String tipoclasse;
		String tdAB = "";
		String tdCPA = "";
		String tdL = "";
		Iterator i = this.header.iterator();
		Object obj = null;
		tipoclasse = "";
		int in = 0;
		while (i.hasNext()) {
			obj = i.next();
			// Dispatch is on the simple class name. A subclass of these types, or any other type,
			// is skipped silently, and a null element throws here.
			tipoclasse = obj.getClass().getName();
			in = tipoclasse.lastIndexOf(".");
			tipoclasse = tipoclasse.substring(in + 1);
			if (tipoclasse.equals("ActionButtons")) {
				ActionButtons ab = (ActionButtons) obj;
				// The first item of a group opens the cell and later items append to it. Each cell
				// is closed after the loop.
				if (tdAB.equals("")) {
					tdAB = "\t<td class=\"td30\">" + ab.toForm();
				} else {
					tdAB += ab.toForm();
				}
			} else if (tipoclasse.equals("CheckFilter")) {
				CheckFilter cf = (CheckFilter) obj;
				if (tdAB.equals("")) {
					tdAB = "\t<td class=\"td30\">" + cf.toForm();
				} else {
					tdAB += cf.toForm();
				}

			} else if (tipoclasse.equals("CurrentPage")) {
				CurrentPage cp = (CurrentPage) obj;
				if (tdCPA.equals("")) {
					tdCPA = "\t<td class=\"td30\">" + cp.toForm();
				} else {
					tdCPA += cp.toForm();
				}
			} else if (tipoclasse.equals("Arrows")) {
				Arrows a = (Arrows) obj;
				if (tdCPA.equals("")) {
					tdCPA = "\t<td class=\"td30\">" + a.toForm();
				} else {
					tdCPA += a.toForm();
				}
			} else if (tipoclasse.equals("Label")) {
				Label l = (Label) obj;
				if (tdL.equals("")) {
					tdL = "\t<td class=\"td40\">" + l.toForm();
				} else {
					tdL += l.toForm();
				}
			}

		}
		// An empty group still emits a placeholder cell, so the row always has exactly three
		// cells: buttons and check filter, then arrows and page, then label.
		if (tdAB.equals("")) {
			tdAB = "\t<td>&nbsp;</td>\n";
		} else {
			tdAB += "</td>\n";
		}
		if (tdCPA.equals("")) {
			tdCPA = "\t<td>&nbsp;</td>\n";
		} else {
			tdCPA += "</td>\n";
		}
		if (tdL.equals("")) {
			tdL = "\t<td>&nbsp;</td>\n";
		} else {
			tdL += "</td>\n";
		}
		HTMLtext += tdAB + tdCPA + tdL;
		HTMLtext += "\t</tr>\n</table>\n</div>\n";
		return HTMLtext;

	}

	/**
	 * @return Returns the create.
	 */
	public ActionButtons getCreate() {
		return this.create;
	}

	/**
	 * @param create
	 *            The create to set.
	 */
	public void setCreate(ActionButtons create) {
		this.create = create;
	}

	/**
	 * @return Returns the delete.
	 */
	public ActionButtons getDelete() {
		return this.delete;
	}

	/**
	 * @param delete
	 *            The delete to set.
	 */
	public void setDelete(ActionButtons delete) {
		this.delete = delete;
	}

	/**
	 * @return Returns the filter.
	 */
	public ActionButtons getFilter() {
		return this.filter;
	}

	/**
	 * @param filter
	 *            The filter to set.
	 */
	public void setFilter(ActionButtons filter) {
		this.filter = filter;
	}

	/**
	 * @return Returns the nofilter.
	 */
	public ActionButtons getNofilter() {
		return this.nofilter;
	}

	/**
	 * @param nofilter
	 *            The nofilter to set.
	 */
	public void setNofilter(ActionButtons nofilter) {
		this.nofilter = nofilter;
	}

	/**
	 * @return Returns the first.
	 */
	public Arrows getFirst() {
		return this.first;
	}

	/**
	 * @param first
	 *            The first to set.
	 */
	public void setFirst(Arrows first) {
		this.first = first;
	}

	/**
	 * @return Returns the header.
	 */
	public Vector getHeader() {
		// Returns the live vector, so changes made to it change what toForm renders.
		return this.header;
	}

	/**
	 * @param header
	 *            The header to set.
	 */
	public void setHeader(Vector header) {
		this.header = header;
	}

	/**
	 * @return Returns the last.
	 */
	public Arrows getLast() {
		return this.last;
	}

	/**
	 * @param last
	 *            The last to set.
	 */
	public void setLast(Arrows last) {
		this.last = last;
	}

	/**
	 * @return Returns the modify.
	 */
	public ActionButtons getModify() {
		return this.modify;
	}

	/**
	 * @param modify
	 *            The modify to set.
	 */
	public void setModify(ActionButtons modify) {
		this.modify = modify;
	}

	/**
	 * @return Returns the next.
	 */
	public Arrows getNext() {
		return this.next;
	}

	/**
	 * @param next
	 *            The next to set.
	 */
	public void setNext(Arrows next) {
		this.next = next;
	}

	/**
	 * @return Returns the page.
	 */
	public CurrentPage getPage() {
		return this.page;
	}

	/**
	 * @param page
	 *            The page to set.
	 */
	public void setPage(CurrentPage page) {
		this.page = page;
	}

	/**
	 * @return Returns the prev.
	 */
	public Arrows getPrev() {
		return this.prev;
	}

	/**
	 * @param prev
	 *            The prev to set.
	 */
	public void setPrev(Arrows prev) {
		this.prev = prev;
	}

	/**
	 * @return Returns the label.
	 */
	public Label getLabel() {
		return this.label;
	}

	/**
	 * @param label
	 *            The label to set.
	 */
	public void setLabel(Label label) {
		this.label = label;

	}

	/**
	 * @return Returns the checkFilter.
	 */
	public CheckFilter getCheckFilter() {
		return this.checkFilter;
	}

	/**
	 * @param checkFilter
	 *            The checkFilter to set.
	 */
	public void setCheckFilter(CheckFilter checkFilter) {
		this.checkFilter = checkFilter;
	}

	/**
	 * @return Returns the visible.
	 */
	public boolean isVisible() {
		return this.visible;
	}

	/**
	 * @param visible
	 *            The visible to set.
	 */
	public void setVisible(boolean visible) {
		this.visible = visible;
	}
}
