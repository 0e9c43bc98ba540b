package pl.com.galmelix.asn1;

import org.mozilla.jss.asn1.SEQUENCE;

/**
 * The TSTInfo of a time-stamp token kept as signed content ({@link SignedDataTemplate}).
 */
public class StampedData extends SignedDataTemplate {

	StampedData(SEQUENCE sequence) {
		super(sequence);
	}

	private static final SignedDataTemplate.Template template = new SignedDataTemplate.Template() {
		// Same element layout; only the type of the decoded result changes.
		SignedDataTemplate create(SEQUENCE decoded) {
			return new StampedData(decoded);
		}
	};

	public static SignedDataTemplate.Template getTemplate() {
		// Typed as the base template, so callers cast the result to StampedData.
		return template;
	}
}
