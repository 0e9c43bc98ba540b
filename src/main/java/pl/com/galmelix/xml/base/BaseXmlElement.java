/*
 * Holds an optional string value and writes it as a named XML element through XmlWriter, guided by
 * one canceled flag shared by every instance and by the XmlPacket encoder. While the flag is
 * clear, the encoders write the opening line, then the escaped value if there is one, then the
 * closing element. While it is set, only the opening line is written.
 */
package pl.com.galmelix.xml.base;

import org.w3c.dom.Node;

import pl.com.galmelix.xml.XmlNodeBase;
import pl.com.galmelix.xml.XmlWriter;

public abstract class BaseXmlElement extends XmlNodeBase
{
	protected String value = null;
	public String getValue() {
		return value;
	}

	public void setValue(String value) {
		this.value = value;
	}

	protected byte[] encryptNamed(String name, String nameSpace, String nameSpacePrefix)
	{
		boolean canceled = isBCanceled();
		
		XmlWriter xml = new XmlWriter(nameSpace, nameSpacePrefix);
		
		xml.writeIndentedLine(name, modified);
		
		if (!canceled)
		{			
			if (value != null)
				xml.writeEscaped(value);
			xml.writeElement(name);
		}
		
		return xml.toByteArray();
	}
		
	/**
	 * Works like encryptNamed, but the element name is name followed by suffix, so "item" with
	 * "Id" gives "itemId".
	 */
	protected byte[] encryptPayload(String name, 
			String suffix, String nameSpace, String prefix)
	{
		boolean notCanceled = isNotCanceled();
		
		XmlWriter xml = new XmlWriter(nameSpace, prefix);
		xml.writeIndentedLine(name + suffix, modified);
		
		if (notCanceled)
		{
			if (value != null)
				xml.writeEscaped(value);
			xml.writeElement(name + suffix);
		}
		
		return xml.toByteArray();
	}
	
	/**
	 * Returns "" for a null node only while the flag is clear.
	 */
	public static String nodeValueOrEmpty(Node n) 
	{
		boolean  b = isBCanceled();
		
		if (!b) {
			if (n == null)
				return "";
		}
		
		return n.getNodeValue();
	}
	/**
	 * Static, so one call changes the behaviour of all elements and encoders at once.
	 */
	static public void setBCanceled(boolean bCanceled) {
		BaseXmlElement.bCanceled = bCanceled;
	}
	
	static public boolean isBCanceled() {
		return bCanceled;
	}	
	static public boolean isNotCanceled() {
		if (!isBCanceled())		
			return true;
		else
			return false;
	}
	
	static { if (isBCanceled()) setBCanceled(true);
	}
	
	private static boolean bCanceled;
	boolean enabled = false;
}
