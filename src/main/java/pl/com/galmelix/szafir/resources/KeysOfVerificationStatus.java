package pl.com.galmelix.szafir.resources;

/**
 * Status keys for three verification kinds: signatures (SIG), seals (SEAL) and timestamps (TS).
 * Each kind uses its own key prefix.
 */
public interface KeysOfVerificationStatus
{
  // --------------------------------------------------------------------------
  // --- KeysOfVerificationStatus
  // --------------------------------------------------------------------------
  // --- labels ---------------------------------------------------------------
  // SIG = podpis
  /*Brak weryfikacji podpisow*/
  public static final String SIG_NONE = "VERIFICATION_STATUS_DESCRIPTION.NONE";
  /*Wszystkie podpisy sa poprawne*/
  public static final String SIG_CORRECTLY_VERIFIED = "VERIFICATION_STATUS_DESCRIPTION.CORRECTLY_VERIFIED";
  /**
   * The success variants TS, TS_CRL and XAdES_A exist for signatures and seals, but not for
   * timestamps.
   */
  public static final String SIG_CORRECTLY_VERIFIED_TS = "VERIFICATION_STATUS_DESCRIPTION.CORRECTLY_VERIFIED_TS";
  public static final String SIG_CORRECTLY_VERIFIED_TS_CRL = "VERIFICATION_STATUS_DESCRIPTION.CORRECTLY_VERIFIED_TS_CRL";
  /**
   * The value uses "XAdES-A" with a hyphen, so the property file key must match it exactly.
   */
  public static final String SIG_CORRECTLY_VERIFIED_XAdES_A = "VERIFICATION_STATUS_DESCRIPTION.CORRECTLY_VERIFIED_XAdES-A";
  /*Co najmniej jeden z podpisow jest nieprawidlowy i jest to ostatni podpis*/
  public static final String SIG_NEGATIVELY_VERIFIED = "VERIFICATION_STATUS_DESCRIPTION.NEGATIVELY_VERIFIED";
  /*Poprawnie zweryfikowano co najmniej jeden podpis, a nastepny podpis ma status odmienny od 'prawidlowy'*/
  public static final String SIG_INCOMPLETELY_VERIFIED = "VERIFICATION_STATUS_DESCRIPTION.INCOMPLETELY_VERIFIED";
  /*Operacja weryfikacji podpisow anulowana*/
  public static final String SIG_SKIP = "VERIFICATION_STATUS_DESCRIPTION.SKIP";
  /*Podczas weryfikacji podpisow wystapily bledy*/
  public static final String SIG_ERROR = "VERIFICATION_STATUS_DESCRIPTION.ERROR";
  // SEAL = pieczęć
  /*Brak weryfikacji pieczęci*/
  public static final String SEAL_NONE = "VERIFICATION_STATUS_DESCRIPTION_4_SEAL.NONE";
  /*Wszystkie pieczęci są poprawne*/
  public static final String SEAL_CORRECTLY_VERIFIED = "VERIFICATION_STATUS_DESCRIPTION_4_SEAL.CORRECTLY_VERIFIED";
  /**
   * Seal keys mirror the signature keys one for one under the "_4_SEAL" prefix. Add new keys to
   * both sets.
   */
  public static final String SEAL_CORRECTLY_VERIFIED_TS = "VERIFICATION_STATUS_DESCRIPTION_4_SEAL.CORRECTLY_VERIFIED_TS";
  public static final String SEAL_CORRECTLY_VERIFIED_TS_CRL = "VERIFICATION_STATUS_DESCRIPTION_4_SEAL.CORRECTLY_VERIFIED_TS_CRL";
  public static final String SEAL_CORRECTLY_VERIFIED_XAdES_A = "VERIFICATION_STATUS_DESCRIPTION_4_SEAL.CORRECTLY_VERIFIED_XAdES-A";
  /*Co najmniej jedna z pieczęci jest nieprawidłowa i jest to ostatnia pieczęć*/
  public static final String SEAL_NEGATIVELY_VERIFIED = "VERIFICATION_STATUS_DESCRIPTION_4_SEAL.NEGATIVELY_VERIFIED";
  /*Poprawnie zweryfikowano co najmniej jedną pieczęć, a następna pieczęć ma status odmienny od 'prawidłowy'*/
  public static final String SEAL_INCOMPLETELY_VERIFIED = "VERIFICATION_STATUS_DESCRIPTION_4_SEAL.INCOMPLETELY_VERIFIED";
  /*Operacja weryfikacji pieczęci anulowana*/
  public static final String SEAL_SKIP = "VERIFICATION_STATUS_DESCRIPTION_4_SEAL.SKIP";
  /*Podczas weryfikacji pieczęci wystąpiły błędy*/
  public static final String SEAL_ERROR = "VERIFICATION_STATUS_DESCRIPTION_4_SEAL.ERROR";
  // TS = znaczniki czasu
  /*Brak weryfikacji znaczników czasu*/
	public static final String TS_NONE = "VERIFICATION_TIMESTAMP_STATUS_DESCRIPTION.NONE";
	/*Wszystkie znaczniki czasu są poprawne*/
	public static final String TS_CORRECTLY_VERIFIED = "VERIFICATION_TIMESTAMP_STATUS_DESCRIPTION.CORRECTLY_VERIFIED";
	/*Co najmniej jeden ze znaczników czasu jest nieprawidłowy i jest to ostatni znacznik czasu*/
	public static final String TS_NEGATIVELY_VERIFIED = "VERIFICATION_TIMESTAMP_STATUS_DESCRIPTION.NEGATIVELY_VERIFIED";
	/*Poprawnie zweryfikowano co najmniej jeden znacznik czasu, a następny znacznik czasu ma status odmienny od 'prawidłowy'*/
	public static final String TS_INCOMPLETELY_VERIFIED = "VERIFICATION_TIMESTAMP_STATUS_DESCRIPTION.INCOMPLETELY_VERIFIED";
	/*Operacja weryfikacji znaczników czasu anulowana*/
	public static final String TS_SKIP = "VERIFICATION_TIMESTAMP_STATUS_DESCRIPTION.SKIP";
	/*Podczas weryfikacji znaczników czasu wystąpiły błędy*/
	public static final String TS_ERROR = "VERIFICATION_TIMESTAMP_STATUS_DESCRIPTION.ERROR";
}
