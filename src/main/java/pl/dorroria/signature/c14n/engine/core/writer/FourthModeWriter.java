package pl.dorroria.signature.c14n.engine.core.writer;

import org.apache.xml.security.c14n.Canonicalizer;

/**
 * Writes Exclusive Canonical XML with comments.
 */
public class FourthModeWriter extends CanonicalWriter {

	public FourthModeWriter() {
		// Comment nodes are kept, and only namespaces the subtree visibly uses are written.
		super(Canonicalizer.ALGO_ID_C14N_EXCL_WITH_COMMENTS);
	}
}
