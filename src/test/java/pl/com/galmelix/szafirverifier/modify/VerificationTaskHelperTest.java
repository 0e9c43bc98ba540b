/*
 * Checks the static helpers the verification dialog uses to list reference keys and to label
 * signature types. Two builders make references with a data key, one pointing at an outside file
 * address and one holding embedded bytes. The key-list test mixes both kinds with a repeated key,
 * and the label test switches the JVM-wide default locale and restores it in a finally block.
 */
package pl.com.galmelix.szafirverifier.modify;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;

import java.net.URI;
import java.util.List;
import java.util.Locale;

import org.junit.jupiter.api.Test;

import pl.com.galmelix.crypto.library.SignatureType;
import pl.com.galmelix.crypto.library.wrappers.ReferenceWrapper;

/**
 * Which references the verification dialog asks files for: all attachments of an enveloped
 * signature, only the outside data of the others; each key once, in reference order.
 */
class VerificationTaskHelperTest {

	/**
	 * Builds a reference whose data comes from a file address under /tmp, so it counts as outside
	 * data.
	 */
	private static ReferenceWrapper outside(String key) {
		ReferenceWrapper result = new ReferenceWrapper(URI.create("file:/tmp/" + key));
		result.setDataKey(key);
		return result;
	}

	/**
	 * Builds a reference that carries its data as embedded bytes, so it counts as inside data.
	 */
	private static ReferenceWrapper inside(String key) {
		ReferenceWrapper result = new ReferenceWrapper(new byte[] { 1 });
		result.setDataKey(key);
		return result;
	}

	@Test
	void keyLists() {
		// The second "b.pdf" repeats the first, so both lists keep it once, at its first position;
		// only the attachment list takes "#obj".
		List<ReferenceWrapper> references = List.of(outside("b.pdf"), inside("#obj"), outside("a.txt"), outside("b.pdf"));
		assertEquals(List.of("b.pdf", "#obj", "a.txt"), VerificationTaskHelper.getAttachmentKeyList(references));
		assertEquals(List.of("b.pdf", "a.txt"), VerificationTaskHelper.getReferenceDataKeyKeyList(references));
	}

	@Test
	void typeLabels() {
		Locale saved = Locale.getDefault();
		try {
			Locale.setDefault(new Locale("en"));
			for (SignatureType type : SignatureType.values()) {
				// The type name is the assertion message, so a failure shows which type has an
				// empty label.
				assertFalse(VerificationTaskHelper.getSignatureTypeLabel(type).isEmpty(), type.name());
			}
			// A null type gives an empty label rather than an exception.
			assertEquals("", VerificationTaskHelper.getSignatureTypeLabel(null));
		} finally {
			Locale.setDefault(saved);
		}
	}
}
