/*
 * Defines upper-case "ERROR." keys for error messages, resolved through a resource bundle like the
 * other key sets; a lookup with no class, for example, becomes ".ERROR.OUT_OF_MEMORY".
 */
package pl.com.galmelix.szafir.resources;

public interface KeysOfErrors
{
  // --------------------------------------------------------------------------
  // --- ERROR
  // --------------------------------------------------------------------------
  // --- labels ---------------------------------------------------------------
  public static final String UNCLASSIFIED_ERROR   = "ERROR.UNCLASSIFIED_ERROR";
  public static final String OUT_OF_MEMORY        = "ERROR.OUT_OF_MEMORY";
  public static final String DATA_FILE_NOT_FOUND  = "ERROR.DATA_FILE_NOT_FOUND";
  public static final String SIG_FILE_NOT_FOUND   = "ERROR.SIG_FILE_NOT_FOUND";
  public static final String SIG_FILE_CHANGE      = "ERROR.SIG_FILE_CHANGE";
}
