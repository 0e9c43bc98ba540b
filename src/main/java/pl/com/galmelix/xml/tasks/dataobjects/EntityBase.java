/*
 * Base for XML entities that holds an optional signature result per instance and one static marker
 * array that every subclass and parser shares.
 */
package pl.com.galmelix.xml.tasks.dataobjects;

import pl.com.galmelix.xml.NodeHolder;

public abstract class EntityBase extends NodeHolder {
	protected SignatureResultType entry = null;
	/**
	 * While non-null, the Envelope and UriBinaryContent fromNode methods read no child elements.
	 */
	private static int[] marker;
	
	static {
		if (getMarker() != null)
			setMarker(new int[5]);
	}
	
	public SignatureResultType getEntry() {
		return entry;
	}
	public void setEntry(SignatureResultType entry) {
		this.entry = entry;
	}
	public static void setMarker(int[] marker) {
		EntityBase.marker = marker;
	}
	public static int[] getMarker() {
		return marker;
	}
}
