/*
 * Wraps an optional signing result and encodes it inside a named XML element.
 */
package pl.com.galmelix.xml.tasks;

import pl.com.galmelix.xml.NodeHolder;
import pl.com.galmelix.xml.XmlWriter2;

public abstract class AbstractSigningItem extends NodeHolder
{
	protected SigningResult        signingResult        = null;

  public SigningResult getSigningResult()
  {
      return signingResult;
  }

  public void setSigningResult(SigningResult signingResult)
  {
      this.signingResult = signingResult;
  }

  /**
   * Writes the item under the given element name, with its result when it has one.
   */
  public byte[] encodeXML(String elementName, String prefix, String namespace)
  {
      // prefix and namespace go to the XmlWriter2 constructor in the positions other encoders use
      // for the indent string and line ending, and are passed unchanged to the nested result,
      // which is named by SigningResult.tagName.
      XmlWriter2 writer = new XmlWriter2(prefix, namespace);
      writer.writeIndentedLine(elementName, modified);
      if (signingResult != null)
          writer.writeRawBytes(signingResult.encodeXML(SigningResult.tagName, prefix + "", namespace));
      writer.writeElement(elementName);
      return writer.toByteArray();
  }

}
