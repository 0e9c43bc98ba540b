package pl.dorroria.signature.c14n.engine.core;

import pl.lib.xml.security.signature.core.SignatureProcessingException;

/**
 * The canonical form of a node could not be written.
 */
public class CanonicalizationException extends SignatureProcessingException {

	private static final long serialVersionUID = 1L;

	/**
	 * When thrown by CanonicalWriter, the message is the cause's message.
	 */
	public CanonicalizationException(String message, Throwable cause) {
		super(message, cause);
	}
}
