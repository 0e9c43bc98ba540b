package pl.com.galmelix.xml;

public abstract class XmlSerializableNode extends XmlNodeBase {

  /**
   * Serializes DOM object to XML byte array.
   * 
   * @return serialized object as byte array
   */
	protected byte[] toXmlBytes() {
		try {
			return DomSerializer.toBytes(node);
		} catch (Exception e) {
			e.printStackTrace();
		}
		return (new byte[0]);
	}
}
