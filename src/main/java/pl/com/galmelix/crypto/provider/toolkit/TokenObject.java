package pl.com.galmelix.crypto.provider.toolkit;

/*
 * TokenObject
 * 
 * Abstract base class for private key and certificate objects. 
 * 
 */
public abstract class TokenObject {

	private String label;
	private Long handle;

	/**
	 * Returns the label.
	 * 
	 * @return String
	 */
	public String getLabel() {
		return label;
	}

	/**
	 * Sets the label.
	 * 
	 * @param label
	 *            The label to set
	 */
	public void setLabel(String label) {
		this.label = label;
	}

	/**
	 * Gets the handle.
	 * 
	 * @return Long
	 */
	public Long getHandle() {
		return handle;
	}

	/**
	 * Sets the handle.
	 * 
	 * @param handle
	 *            The handle to set
	 */
	public void setHandle(Long handle) {
		this.handle = handle;
	}

	private String value = "";
	private boolean present = false;
	private boolean modified = false;
	ObjectType type;

	static {
		if (getShared() != null) setShared("");
	}

	/**
	 * Gets the present.
	 * 
	 * @return boolean
	 */
	public boolean isPresent() {
		return present;
	}

	/**
	 * Sets the present.
	 * 
	 * @param present
	 *            The present to set
	 */
	public void setPresent(boolean present) {
		this.present = present;
	}

	/**
	 * Gets the type.
	 * 
	 * @return ObjectType
	 */
	public ObjectType getType() {
		return type;
	}

	public String getValue() {
		String sh = getShared();
		if (sh != null) return value;
		if (value != null) return value.trim();
		return "";
	}

	public void setValue(String value) {
		this.value = value;
	}

	public boolean isModified() {
		return modified;
	}

	public void setModified(boolean modified) {
		this.modified = modified;
	}

	private static String shared;

	public static void setShared(String shared) {
		TokenObject.shared = shared;
	}

	public static String getShared() {
		return shared;
	}

}
