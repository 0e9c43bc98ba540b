package pl.com.galmelix.szafir.resources;

/**
 * Keys for timestamping status text, in the same NONE, OK, SKIP and ERROR set as the other status
 * keys.
 */
public interface KeysOfTimestampingStatus
{
  // --------------------------------------------------------------------------
  // --- KeysOfTimestampingStatus
  // --------------------------------------------------------------------------
  // --- labels ---------------------------------------------------------------
  /*Brak operacji znakowania czasem*/
  public static final String NONE   = "TIMESTAMPING_STATUS_DESCRIPTION.NONE";
  /*Przebieg operacji znakowania czasem prawidłowy*/
  public static final String OK     = "TIMESTAMPING_STATUS_DESCRIPTION.OK";
  /*Operacja znakowania czasem anulowana*/
  public static final String SKIP   = "TIMESTAMPING_STATUS_DESCRIPTION.SKIP";
  /*Podczas operacji znakowania czasem wystąpiły błędy*/
  public static final String ERROR  = "TIMESTAMPING_STATUS_DESCRIPTION.ERROR";
}
