package it.comune.udine.cmdb.collection;

/**
 * Utente, gruppo e permesso del gruppo su una classe.
 */
public class SecurityBean {

	private String username;
	private String password;
	private String description;
	private String status;
	private int groupId;
	private String group;
	/**
	 * Read from the Group table, so it holds for the whole group whatever classId and mode say.
	 */
	private boolean administrator;
	private int classId;
	private String className;
	private String mode;

	public String getUsername() {
		return username;
	}

	public void setUsername(String username) {
		this.username = username;
	}

	public String getPassword() {
		return password;
	}

	public void setPassword(String password) {
		this.password = password;
	}

	public String getDescription() {
		return description;
	}

	public void setDescription(String description) {
		this.description = description;
	}

	public String getStatus() {
		return status;
	}

	public void setStatus(String status) {
		this.status = status;
	}

	public int getGroupId() {
		return groupId;
	}

	public void setGroupId(int groupId) {
		this.groupId = groupId;
	}

	public String getGroup() {
		return group;
	}

	public void setGroup(String group) {
		this.group = group;
	}

	public boolean isAdministrator() {
		return administrator;
	}

	public void setAdministrator(boolean administrator) {
		this.administrator = administrator;
	}

	/**
	 * @return id della classe del permesso, 0 per tutte le classi
	 */
	public int getClassId() {
		// CMDBgroup reads this with getInt, which turns a NULL IdClass into 0. A group with no
		// policy therefore also shows 0, with a null mode.
		return classId;
	}

	public void setClassId(int classId) {
		this.classId = classId;
	}

	public String getClassName() {
		return className;
	}

	public void setClassName(String className) {
		this.className = className;
	}

	/**
	 * @return "r" lettura, "w" lettura/scrittura, "x" lettura/scrittura/relazioni
	 */
	public String getMode() {
		return mode;
	}

	public void setMode(String mode) {
		this.mode = mode;
	}

	/**
	 * @return livello del permesso ricavato da mode: 1 per "r", 2 per "w", 3 per "x", 0 altrimenti
	 */
	public int getLevel() {
		// Levels rise with the rights, so they can be compared numerically: "w" (2) covers "r"
		// (1). The match is case-sensitive, so "R" or a null mode gives 0.
		if ("r".equals(mode))
			return 1;
		if ("w".equals(mode))
			return 2;
		if ("x".equals(mode))
			return 3;
		return 0;
	}
}
