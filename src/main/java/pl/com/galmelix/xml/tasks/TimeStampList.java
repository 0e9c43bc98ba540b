/*
 * Holds the time-stamps under a TimeStampList element. Decode gathers each matching child in
 * document order. encodeXML writes the opening line, each time-stamp's own bytes and then the
 * closing tag.
 */
package pl.com.galmelix.xml.tasks;

import java.util.ArrayList;

import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

import pl.com.galmelix.xml.NodeHolder;
import pl.com.galmelix.xml.XmlException;
import pl.com.galmelix.xml.XmlWriter2;

/**
 * Time-stamps of a signature.
 */
public class TimeStampList extends NodeHolder {

    public static final String tagName = "TimeStampList";

    private ArrayList<TimeStamp> timeStamps = new ArrayList<TimeStamp>();

    public ArrayList<TimeStamp> getTimeStamps() {
        return timeStamps;
    }

    public byte[] encodeXML(String prefix, String namespace) {
        XmlWriter2 writer = new XmlWriter2(prefix, namespace);
        writer.writeIndentedLine(tagName, modified);
        for (TimeStamp timeStamp : timeStamps) {
            // Appending an empty string keeps the prefix unchanged, so each time-stamp gets the
            // same prefix as the list.
            writer.writeRawBytes(timeStamp.encodeXML(prefix + "", namespace));
        }
        writer.writeElement(tagName);
        return writer.toByteArray();
    }

    public static TimeStampList decode(Node node) throws XmlException {
        TimeStampList list = new TimeStampList();
        list.setNode(node);
        NodeList childNodes = node.getChildNodes();
        for (int i = 0; i < childNodes.getLength(); i++) {
            String localName = childNodes.item(i).getLocalName();
            // Children are matched by local name against TimeStamp.elementName. Text nodes, whose
            // local name is null, and other elements are skipped, so an empty element gives an
            // empty list.
            if (localName != null && localName.equals(TimeStamp.elementName)) {
                list.getTimeStamps().add(TimeStamp.decode(childNodes.item(i)));
            }
        }
        return list;
    }
}
