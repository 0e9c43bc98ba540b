/*
 * Holds the signing tasks under a MakeSigningTask element. Decode collects the matching child
 * elements in document order. encodeXML writes the opening line, then each task's own bytes, then
 * the closing tag.
 */
package pl.com.galmelix.xml.tasks;

import java.util.ArrayList;

import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

import pl.com.galmelix.xml.NodeHolder;
import pl.com.galmelix.xml.XmlException;
import pl.com.galmelix.xml.XmlWriter2;

/**
 * Signing task of a task list: the signing tasks it runs.
 */
public class MakeSigningTask extends NodeHolder {

    public static final String tagName = "MakeSigningTask";

    private ArrayList<SigningTask> signingTasks = new ArrayList<SigningTask>();

    public ArrayList<SigningTask> getSigningTasks() {
        return signingTasks;
    }

    public byte[] encodeXML(String indentSpaces, String del) {
        XmlWriter2 xml = new XmlWriter2(indentSpaces, del);
        xml.writeIndentedLine(tagName, modified);
        for (SigningTask task : signingTasks) {
            // Appending an empty string leaves the indent as it was, so each task is written with
            // the same indent argument as this element.
            xml.writeRawBytes(task.encodeXML(indentSpaces + "", del));
        }
        xml.writeElement(tagName);
        return xml.toByteArray();
    }

    public static MakeSigningTask decode(Node node) throws XmlException {
        MakeSigningTask task = new MakeSigningTask();
        task.setNode(node);
        NodeList childNodes = node.getChildNodes();
        for (int i = 0; i < childNodes.getLength(); i++) {
            String localName = childNodes.item(i).getLocalName();
            // The match uses the local name, so the namespace prefix does not matter. Text nodes
            // have a null local name and are skipped, and elements with other names are ignored.
            if (localName != null && localName.equals(SigningTask.defaultName)) {
                task.getSigningTasks().add(SigningTask.decode(childNodes.item(i)));
            }
        }
        return task;
    }
}
