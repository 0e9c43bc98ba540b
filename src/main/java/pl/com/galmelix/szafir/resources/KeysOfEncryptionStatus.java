package pl.com.galmelix.szafir.resources;

/**
 * Keys for the text of each encryption status. The prefix must match the entries in the property
 * files.
 */
public class KeysOfEncryptionStatus
{
  // --------------------------------------------------------------------------
  // --- KeysOfEncryptionStatus
  // --------------------------------------------------------------------------
  // --- labels ---------------------------------------------------------------
  /*Brak operacji zaszyfrowania*/
  public static final String NONE  = "ENCRYPTION_STATUS_DESCRIPTION.NONE";
  /*Przebieg operacji zaszyfrowania prawidlowy*/
  public static final String OK    = "ENCRYPTION_STATUS_DESCRIPTION.OK";
  /*Operacja szyfrowania anulowana*/
  public static final String SKIP  = "ENCRYPTION_STATUS_DESCRIPTION.SKIP";
  /*Podczas operacji zaszyfrowania wystapily bledy*/
  public static final String ERROR = "ENCRYPTION_STATUS_DESCRIPTION.ERROR";
}
