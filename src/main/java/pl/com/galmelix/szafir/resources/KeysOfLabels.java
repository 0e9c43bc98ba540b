/*
 * Holds lower-case "label." keys for general captions, looked up through a resource bundle; the
 * last three carry their Polish captions as trailing comments.
 */
package pl.com.galmelix.szafir.resources;

public interface KeysOfLabels
{
  // --------------------------------------------------------------------------
  // --- label
  // --------------------------------------------------------------------------
  // --- labels ---------------------------------------------------------------
  public static final String COMMUNIQUE   = "label.communique";
  public static final String FIELD        = "label.field";
  public static final String VALUE        = "label.value";
  public static final String CERTIFICATE  = "label.certificate";
  /**
   * The singular and plural forms are separate keys, so each caption is looked up and translated
   * on its own.
   */
  public static final String CERTIFICATES = "label.certificates";
	
	public static final String NAME         = "label.name";    //Nazwa
	public static final String SIZE         = "label.size";    //Rozmiar
	public static final String DATE         = "label.date";    //Data modyfikacji
}
