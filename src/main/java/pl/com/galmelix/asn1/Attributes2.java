package pl.com.galmelix.asn1;

import pl.com.galmelix.xml.NodeHolder;

/**
 * Template of one {@link GeneralName} of a GeneralNames sequence.
 */
public class Attributes2 extends GeneralName.Template {

	/**
	 * Always returns null, never an empty array; callers must check for null.
	 */
	public static NodeHolder[] getHolders() {
		return null;
	}
}
