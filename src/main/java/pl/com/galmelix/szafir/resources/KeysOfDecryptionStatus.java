package pl.com.galmelix.szafir.resources;

/**
 * Keys for the text of each decryption status. The NONE, OK, SKIP and ERROR set matches the other
 * status classes.
 */
public class KeysOfDecryptionStatus
{
  // --------------------------------------------------------------------------
  // --- KeysOfDecryptionStatus
  // --------------------------------------------------------------------------
  // --- labels ---------------------------------------------------------------
  /*Brak operacji odszyfrowania*/
  public static final String NONE  = "DECRYPTION_STATUS_DESCRIPTION.NONE";
  /*Przebieg operacji odszyfrowania prawidlowy*/
  public static final String OK    = "DECRYPTION_STATUS_DESCRIPTION.OK";
  /*Operacja deszyfrowania anulowana*/
  public static final String SKIP  = "DECRYPTION_STATUS_DESCRIPTION.SKIP";
  /*Podczas operacji odszyfrowania wystapily bledy*/
  public static final String ERROR = "DECRYPTION_STATUS_DESCRIPTION.ERROR";
}
