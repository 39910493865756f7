package it.comune.udine.cmdb.presentation;

/**
 * Bottone a icona della barra dell'intestazione (crea, modifica, cancella, filtro...).
 * Con where "popup" il link apre url in una nuova finestra, altrimenti url e' usato
 * direttamente come href.
 */
public class ActionButtons implements HTMLInterface {

	private String name;
	private String image;
	private String url;
	private String where;
	private boolean visible = true;

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getImage() {
		return image;
	}

	public void setImage(String image) {
		this.image = image;
	}

	public String getUrl() {
		return url;
	}

	public void setUrl(String url) {
		this.url = url;
	}

	/**
	 * @return "popup" o "inner"
	 */
	public String getWhere() {
		return where;
	}

	public void setWhere(String where) {
		this.where = where;
	}

	public boolean isVisible() {
		return visible;
	}

	public void setVisible(boolean visible) {
		this.visible = visible;
	}

	/**
	 * @see it.comune.udine.cmdb.presentation.HTMLInterface#toForm()
	 */
	public String toForm() {
		// A hidden button renders as an empty string, so the caller can concatenate it without
		// checking.
		if (!this.visible)
			return "";
		String img = "<img class=\"icon\" src=\"" + this.image + "\" alt=\"" + this.name
				+ "\" title=\"" + this.name + "\">";
		// Any other value of where, including null, gives the plain link. Calling equals on the
		// literal avoids a null check.
		if ("popup".equals(this.where)) {
			// The void(0) href keeps the current page in place, while window.open shows url in a
			// new 450 by 400 window.
			return "<a href=\"javascript:void(0);\" onclick=\"window.open('" + this.url
					+ "',null,'height=400,width=450,status=no,toolbar=no,scrollbars=yes,menubar=no,location=no,resizable');\">"
					+ img + "</a>";
		}
		return "<a href=\"" + this.url + "\">" + img + "</a>";
	}
}
