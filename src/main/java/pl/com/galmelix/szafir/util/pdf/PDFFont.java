/*
 * Lists the fonts the PDF code can ask for. Each has a key used as its text form, the TrueType
 * file name searched for on disk, and the encoding used to load it; the two-argument constructor
 * defaults to Cp1250.
 */
package pl.com.galmelix.szafir.util.pdf;

public enum PDFFont {
	
	DefaultCondensed("DefaultCondensed", "defaultCondensed.ttf", "Identity-H");
		
	private String key = null;
	private String fileName = null;
	private String encoding = null;
	
	private PDFFont(String key, String fileName) {
		this.key = key;
		this.fileName = fileName;
		this.encoding = "Cp1250";
	}
	
	private PDFFont(String key, String fileName, String encoding) {
		this.key = key;
		this.fileName = fileName;
		this.encoding = encoding;
	}
	
	public String getKey() {
		return key;
	}
		
	public String getFileName() {
		return fileName;
	}
	
	public String getEncoding() {
		return encoding;
	}
	
	@Override
	public String toString() {
		return getKey();
	}
}
