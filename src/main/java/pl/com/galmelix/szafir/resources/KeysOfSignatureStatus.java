package pl.com.galmelix.szafir.resources;

/**
 * Keys for signature status text. OK_TS is a separate success key, next to plain OK.
 */
public interface KeysOfSignatureStatus
{
  // --------------------------------------------------------------------------
  // --- KeysOfSignatureStatus
  // --------------------------------------------------------------------------
  // --- labels ---------------------------------------------------------------
  /*.Brak operacji podpisu*/
  public static final String NONE  = "SIGNATURE_STATUS_DESCRIPTION.NONE";
  /*Przebieg operacji podpisu elektronicznego prawidlowy*/
  public static final String OK    = "SIGNATURE_STATUS_DESCRIPTION.OK";
  public static final String OK_TS = "SIGNATURE_STATUS_DESCRIPTION.OK_TS";
  /*Operacja podpisu elektronicznego anulowana*/
  public static final String SKIP  = "SIGNATURE_STATUS_DESCRIPTION.SKIP";
  /*Podczas operacji podpisu elektronicznego wystapily bledy*/
  public static final String ERROR = "SIGNATURE_STATUS_DESCRIPTION.ERROR";
}
