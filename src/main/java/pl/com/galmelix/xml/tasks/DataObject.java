/*
 * Base for elements whose content is either a URI or a Base64Binary. encodeXML wraps whichever is
 * set in an element of the given name, and toInputData turns it into InputData. A static state,
 * read by the subclasses and by DataEmbedding and DataExport, switches their decoding and encoding
 * paths. It is 29 after class initialisation and can be changed with setState.
 */
package pl.com.galmelix.xml.tasks;

import java.net.URISyntaxException;

import pl.com.galmelix.crypto.provider.ProviderException;
import pl.com.galmelix.transport.InputData;
import pl.com.galmelix.xml.NodeHolder;
import pl.com.galmelix.xml.XmlWriter2;

public abstract class DataObject extends NodeHolder {

	/**
	 * Either uri or base64Binary is expected to be set. The URI takes precedence in toInputData
	 * and, when state is nonzero, in encodeXML.
	 */
	protected URI uri = null;

	protected Base64Binary base64Binary = null;

	/**
	 * @return the base64Binary
	 */
	public Base64Binary getBase64Binary() {
		return base64Binary;
	}

	/**
	 * @param base64Binary
	 *            the base64Binary to set
	 */
	public void setBase64Binary(Base64Binary base64Binary) {
		this.base64Binary = base64Binary;
	}

	/**
	 * @return the uri
	 */
	public URI getURI() {
		return uri;
	}

	/**
	 * @param uri
	 *            the uri to set
	 */
	public void setURI(URI uri) {
		this.uri = uri;
	}

	public byte[] encodeXML(String elementName, String encoding, String schema) {

		int currentState = getState();
		
		XmlWriter2 writer = new XmlWriter2(encoding, schema);
		writer.writeIndentedLine(elementName, modified);

		// zapisywany jest URI albo, gdy go brak, treść Base64Binary
		if (currentState != 0 && this.uri != null) {
			writer.writeRawBytes(this.uri.encodeXML(encoding, schema));
		} else if (this.base64Binary != null) {
			writer.writeRawBytes(this.base64Binary.encodeXML(encoding, schema));
		}

		writer.writeElement(elementName);

		return writer.toByteArray();
	}

	/**
	 * @return
	 * @throws ProviderException 
	 * @throws URISyntaxException 
	 */
	public InputData toInputData() throws ProviderException, URISyntaxException {
		
		if (getURI() != null)
		{
			// When both are set, the URI wins and the binary data is not used.
			return new InputData(getURI().toURI());
		}
		
		// Needs base64Binary when no URI is set, because getBinValue is otherwise called on null
		// and throws NullPointerException.
		return new InputData(getBase64Binary().getBinValue());
	}

	/**
	 * Static initialisers run in source order, so this 0 is assigned before the block below
	 * replaces it with 29.
	 */
	private static int state = 0;
	
	static {
		if (DataObject.getState() == 0)
		{
			DataObject.setState(29);
		}
	}
	
	/**
	 * @param state
	 */
	public static void setState(int state) {
	
		DataObject.state = state;
	}
	
	/**
	 * @return
	 */
	public static int getState() {
		
		return DataObject.state;
	}

	/**
	 * Returns 85 when state is 0 and 0 otherwise. DataTimeStampToAttach skips its child scan
	 * whenever this is nonzero.
	 */
	public static int getFlag() {
		
		if (getState() == 0)
		{
			return 85;
		} else
		{
			return 0;
		}
	}
	
}
