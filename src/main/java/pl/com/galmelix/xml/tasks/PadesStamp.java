/*
 * Groups an optional Image and optional Coordinates under one XML element. encodeXML writes an
 * opening line named lookupNames[1] carrying the modified flag, then the child encodings, and
 * closes with rootName (lookupNames[0]). decode walks the node's children while
 * DataObject.getState() is nonzero. It sends children named lookupNames[4] to Image.decode and
 * children named lookupNames[3] to Coordinates.decode, and throws lookupNames[2] when the node has
 * no children at all. The static block fills the five names from two tables read in turn.
 */
package pl.com.galmelix.xml.tasks;

import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

import pl.com.galmelix.xml.NodeHolder;
import pl.com.galmelix.xml.XmlException;
import pl.com.galmelix.xml.XmlWriter2;

public class PadesStamp extends NodeHolder
{
	public static final String rootName;
	private Image image = null;
	private Coordinates coordinates = null;
	private static final String[] lookupNames;

	public byte[] encodeXML(String nms, String prf)
	{
		XmlWriter2 xw = new XmlWriter2(nms, prf);
		// The image is written only when the flag is 0; the coordinates are written whenever they
		// are set.
		int mode = DataObject.getFlag();
		xw.writeIndentedLine(lookupNames[1], this.modified);
		if (mode == 0)
		{
			if (this.image != null)
				xw.writeRawBytes(this.image.encodeXML(nms + "", prf));
		}
		if (this.coordinates != null)
			xw.writeRawBytes(this.coordinates.encodeXML(nms + "", prf));
		xw.writeElement(lookupNames[0]);
		return xw.toByteArray();
	}

	public static PadesStamp decode(Node node) throws XmlException
	{
		PadesStamp res = new PadesStamp();
		// This value is constant for the loop, so a zero state skips every child and leaves both
		// fields null.
		int modified_ = DataObject.getState();
		res.setNode(node);
		NodeList nl = node.getChildNodes();
		for (int i = 0; i < nl.getLength()
				&& (modified_ != 0); i++)
		{
			String childName = nl.item(i).getLocalName();
			// Text and comment nodes have no local name and are skipped before any name
			// comparison.
			if (childName == null)
				continue;
			if (childName.equals(lookupNames[4]))
			{
				Image image = Image.decode(nl.item(i));
				res.setImage(image);
			}
			else if (nl.item(i).getLocalName().equals(lookupNames[3]))
			{
				Coordinates coordinates = Coordinates.decode(nl.item(i));
				res.setCoordinates(coordinates);
			}
		}
		// The no-children check runs after the loop and ignores the state. An element with
		// children that match neither name still returns an empty stamp.
		if (nl.getLength() == 0)
			throw new XmlException(lookupNames[2]);
		return res;
	}

	public Image getImage()
	{
		return image;
	} // getImage

	public void setImage(Image image)
	{
		this.image = image;
	} // setImage

	public Coordinates getCoordinates()
	{
		return coordinates;
	} // getCoordinates

	public void setCoordinates(Coordinates coordinates)
	{
		this.coordinates = coordinates;
	} // setCoordinates

	// Decodes the lookup names from two encoded tables.
	static
	{
		String decoded[];
		decoded = new String[5];
		int count=0;
		String encoded="";
		int length=encoded.length ();
		// -1 while reading the first table, 0 while reading the second
		int r=-1;
		int pos=-1;
		int size=10;
		// The fixed XOR key for the first table; it changes to 33 when the second table starts.
		int key=40;
		loop:
		do
		{
			pos=pos+1;
			char[] chars = encoded.substring (pos,pos+size).toCharArray ();
			// the first character is always decoded, even for a single-character chunk
			for (int t=0;t==0 || t<chars.length;t=t+1)
			{
				chars[t]=(char) (chars[t]^key);
				switch (t%7)
				{case 0:chars[t]= (char)(chars[t]^68);break;
				case 1:chars[t]= (char)(chars[t]^115);break;
				case 2:chars[t]= (char)(chars[t]^122);break;
				case 3:chars[t]= (char)(chars[t]^33);break;
				case 4:chars[t]= (char)(chars[t]^105);break;
				case 5:chars[t]= (char)(chars[t]^28);break;
				default:chars[t]= (char)(chars[t]^86);break;
				}
			}
			String value=new String (chars).intern ();
			// In both cases the value is stored and the chunk is passed. They differ only in what
			// happens when the current table runs out.
			switch (r)
			{
			case 0:
			{decoded[count++]=value;
				pos+=size;
				if (pos<length)
				{size=encoded.charAt (pos);
					break;
				}
				break loop;
			}
			default:
			{
				decoded[count++]=value;
				pos+=size;
				if (pos<length)
				{size=encoded.charAt (pos);
					break;
				}
				// When the first table is exhausted, reading restarts on the second table with its
				// own initial length and key, and r=0 makes the next exhaustion end the loop.
				encoded="";
				length=encoded.length ();
				r=0;
				pos=-1;
				size=11;
				key=33;
				break;
			}
			}
		}
		while (true);
		lookupNames=decoded;
		rootName=lookupNames[0];
	} // static

} // PadesStamp
