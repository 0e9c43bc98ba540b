/*
 * Passes the Canonical XML 1.1 with-comments identifier to the base writer, which looks it up on
 * each write.
 */
package pl.dorroria.signature.c14n.engine.core.writer;

import org.apache.xml.security.c14n.Canonicalizer;

/**
 * Writes Canonical XML 1.1 with comments.
 */
public class SixthModeWriter extends CanonicalWriter {

	public SixthModeWriter() {
		super(Canonicalizer.ALGO_ID_C14N11_WITH_COMMENTS);
	}
}
