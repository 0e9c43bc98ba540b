package pl.dorroria.signature.c14n.engine.core.writer;

import org.apache.xml.security.c14n.Canonicalizer;

/**
 * Writes Exclusive Canonical XML without comments.
 */
public class ThirdModeWriter extends CanonicalWriter {

	public ThirdModeWriter() {
		// Comment nodes are dropped, and only namespaces the subtree visibly uses are written.
		super(Canonicalizer.ALGO_ID_C14N_EXCL_OMIT_COMMENTS);
	}
}
