package pl.dorroria.signature.c14n.engine.core.writer;

import java.io.OutputStream;

import org.apache.xml.security.Init;
import org.apache.xml.security.c14n.Canonicalizer;
import org.apache.xml.security.exceptions.XMLSecurityException;
import org.w3c.dom.Node;

import pl.dorroria.signature.c14n.engine.core.CanonicalizationException;

/**
 * Writes the canonical form of a node (with its subtree) to an output stream.
 * Each subclass stands for one canonicalisation method; the canonical form is
 * made by Apache Santuario's {@link Canonicalizer}.
 */
public abstract class CanonicalWriter {

	private final String algorithm;

	private OutputStream outputStream;

	protected CanonicalWriter(String algorithm) {
		this.algorithm = algorithm;
	}

	public void setOutputStream(OutputStream outputStream) {
		this.outputStream = outputStream;
	}

	public void write(Node node) throws CanonicalizationException {
		try {
			// Santuario must be initialised before an algorithm URI can be looked up.
			Init.init();
			// setOutputStream must be called first; the node and its whole subtree are written.
			Canonicalizer.getInstance(algorithm).canonicalizeSubtree(node, outputStream);
		} catch (XMLSecurityException e) {
			// An unknown algorithm and a failed write both arrive here as XMLSecurityException.
			throw new CanonicalizationException(e.getMessage(), e);
		}
	}
}
