package it.comune.udine.cmdb.presentation;

/**
 * Freccia di navigazione tra le pagine (primo, precedente, successivo, ultimo).
 */
public class Arrows implements HTMLInterface {

	private String name;
	private String image;
	private String url;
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
		if (!this.visible)
			return "";
		return "<a href=\"" + this.url + "\"><img class=\"icon\" src=\"" + this.image
				+ "\" alt=\"" + this.name + "\" title=\"" + this.name + "\"></a>";
	}
}
