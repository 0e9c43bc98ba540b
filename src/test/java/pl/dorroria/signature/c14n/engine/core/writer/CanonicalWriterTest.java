/*
 * Checks the exact text each canonical writer produces for a whole document and for a subtree. The
 * first test shows what all the modes share: the declaration is dropped, attributes are sorted,
 * extra whitespace inside tags is dropped, and empty elements become a start and end tag. It also
 * shows which modes keep comments. The second test shows how the modes treat namespaces declared
 * on ancestors.
 */
package pl.dorroria.signature.c14n.engine.core.writer;

import static org.junit.jupiter.api.Assertions.assertEquals;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.nio.charset.StandardCharsets;

import javax.xml.parsers.DocumentBuilderFactory;

import org.junit.jupiter.api.Test;
import org.w3c.dom.Document;
import org.w3c.dom.Node;

/**
 * The canonical writers XmlUtil picks for the signature contexts: the canonical
 * form that is digested and signed.
 */
class CanonicalWriterTest {

    private static Document parse(String xml) throws Exception {
        DocumentBuilderFactory factory = DocumentBuilderFactory.newInstance();
        factory.setNamespaceAware(true);
        return factory.newDocumentBuilder().parse(new ByteArrayInputStream(xml.getBytes(StandardCharsets.UTF_8)));
    }

    /**
     * The output stream must be set before write is called, and the bytes are read back as UTF-8.
     */
    private static String write(CanonicalWriter writer, Node node) throws Exception {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        writer.setOutputStream(out);
        writer.write(node);
        return out.toString(StandardCharsets.UTF_8);
    }

    @Test
    void commentsAreKeptOnlyByTheWithCommentsModes() throws Exception {
        Document doc = parse("<?xml version=\"1.0\"?><r b='2'  a=\"1\"><!--c--><e/></r>");
        assertEquals("<r a=\"1\" b=\"2\"><e></e></r>", write(new FirstModeWriter(), doc));
        assertEquals("<r a=\"1\" b=\"2\"><!--c--><e></e></r>", write(new SecondModeWriter(), doc));
        assertEquals("<r a=\"1\" b=\"2\"><e></e></r>", write(new FifthModeWriter(), doc));
        assertEquals("<r a=\"1\" b=\"2\"><!--c--><e></e></r>", write(new SixthModeWriter(), doc));
    }

    @Test
    void exclusiveModesLeaveOutNamespacesTheSubtreeDoesNotUse() throws Exception {
        Document doc = parse("<r xmlns:u=\"urn:u\" xmlns:s=\"urn:s\"><s:e><!--c--></s:e></r>");
        Node subtree = doc.getDocumentElement().getFirstChild();
        // The first writer copies both namespaces in scope from the ancestor r, though the subtree
        // uses only s.
        assertEquals("<s:e xmlns:s=\"urn:s\" xmlns:u=\"urn:u\"></s:e>", write(new FirstModeWriter(), subtree));
        // The third writer keeps only s, the one prefix the subtree uses; the fourth does the same
        // and also keeps the comment.
        assertEquals("<s:e xmlns:s=\"urn:s\"></s:e>", write(new ThirdModeWriter(), subtree));
        assertEquals("<s:e xmlns:s=\"urn:s\"><!--c--></s:e>", write(new FourthModeWriter(), subtree));
    }
}
