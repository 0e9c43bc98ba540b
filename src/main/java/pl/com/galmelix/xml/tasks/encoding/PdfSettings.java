package pl.com.galmelix.xml.tasks.encoding;

/**
 * Document information written into a signed PDF file (title, author, subject).
 * Also holds the flags the encoded elements of this package check (set normally).
 */
public class PdfSettings {

	/**
	 * Four entries, all 0 until set.
	 */
	private static int[] flags = new int[4];

	private String title = null;
	private String author = null;
	private String subject = null;

	public static int[] getFlags() {
		return flags;
	}

	/**
	 * Stores the given array itself, so later changes to it are seen by every reader of the flags.
	 */
	public static void setFlags(int[] newFlags) {
		flags = newFlags;
	}

	public String getTitle() {
		return title;
	}

	public String getAuthor() {
		return author;
	}

	public String getSubject() {
		return subject;
	}
}
