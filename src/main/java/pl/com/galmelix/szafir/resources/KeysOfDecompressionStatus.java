package pl.com.galmelix.szafir.resources;

/**
 * Keys for the text of each decompression status. The comments above each key give its meaning in
 * Polish.
 */
public class KeysOfDecompressionStatus
{
  // --------------------------------------------------------------------------
  // --- KeysOfDecompressionStatus
  // --------------------------------------------------------------------------
  // --- labels ---------------------------------------------------------------
  /*Brak operacji dearchiwizacji*/
  public static final String NONE  = "DECOMPRESSION_STATUS_DESCRIPTION.NONE";
  /*Przebieg operacji dearchiwizacji prawidłowy*/
  public static final String OK    = "DECOMPRESSION_STATUS_DESCRIPTION.OK";
  /*Operacja dearchiwizacji anulowana*/
  public static final String SKIP  = "DECOMPRESSION_STATUS_DESCRIPTION.SKIP";
  /*Podczas operacji dearchiwizacji wystąpiły błędy*/
  public static final String ERROR = "DECOMPRESSION_STATUS_DESCRIPTION.ERROR";
}
