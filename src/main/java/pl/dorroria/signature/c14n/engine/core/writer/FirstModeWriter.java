/*
 * Passes the Canonical XML 1.0 omit-comments identifier to the base writer, which looks it up on
 * each write.
 */
package pl.dorroria.signature.c14n.engine.core.writer;

import org.apache.xml.security.c14n.Canonicalizer;

/**
 * Writes Canonical XML 1.0 without comments.
 */
public class FirstModeWriter extends CanonicalWriter {

	public FirstModeWriter() {
		super(Canonicalizer.ALGO_ID_C14N_OMIT_COMMENTS);
	}
}
