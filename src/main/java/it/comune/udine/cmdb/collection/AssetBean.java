package it.comune.udine.cmdb.collection;

/**
 * Valore di un attributo in una scheda: l'attributo con il suo valore.
 */
public class AssetBean extends AttributeBean {

	/**
	 * The no-argument constructor relies on AttributeBean's, so classBean is never null there.
	 * toDelete starts false.
	 */
	private String value;
	private boolean toDelete = false;

	/**
	 * Crea il valore con una nuova ClassBean vuota.
	 */
	public AssetBean() {
	}

	/**
	 * Crea il valore copiando i campi dell'attributo. La ClassBean dell'attributo
	 * viene copiata, cosi' ogni AssetBean ha la propria.
	 * @param attribute attributo di cui si crea il valore
	 */
	public AssetBean(AttributeBean attribute) {
		// Not copied: defaultValue, mode, status, index, DBIndex, comment and extraInput, so they
		// stay at their defaults.
		setClassBean(copyOf(attribute.getClassBean()));
		setName(attribute.getName());
		setSQLType(attribute.getSQLType());
		setType(attribute.getType());
		setLength(attribute.getLength());
		setMandatory(attribute.getMandatory());
		setDescription(attribute.getDescription());
		setLookup(attribute.getLookup());
		setBaseDSP(attribute.getBaseDSP());
	}

	private static ClassBean copyOf(ClassBean source) {
		ClassBean copy = new ClassBean();
		// A null source still gives an empty ClassBean, so getClassBean() never returns null here.
		if (source == null)
			return copy;
		copy.setId(source.getId());
		copy.setName(source.getName());
		copy.setComment(source.getComment());
		copy.setIdCategory(source.getIdCategory());
		copy.setCategory(source.getCategory());
		copy.setDescription(source.getDescription());
		copy.setMode(source.getMode());
		copy.setSuperClass(source.isSuperClass());
		copy.setManager(source.getManager());
		copy.setStatus(source.getStatus());
		copy.setParent(source.getParent());
		return copy;
	}

	public String getValue() {
		return value;
	}

	public void setValue(String value) {
		this.value = value;
	}

	/**
	 * @return true se il valore va tolto prima di scrivere la scheda
	 */
	public boolean isToDelete() {
		return toDelete;
	}

	public void setToDelete(boolean toDelete) {
		this.toDelete = toDelete;
	}
}
