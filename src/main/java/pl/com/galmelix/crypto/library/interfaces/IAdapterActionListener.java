package pl.com.galmelix.crypto.library.interfaces;

/**
 * <b/>Interfejs odpowiedzialny za komunikowanie początku i końca aktualnie
 * przetwarzanej akcji
 */

public interface IAdapterActionListener
{
  public final static int TIMESTAMPING = 0, SIGNING = 1, FILESAVING = 2,
          VERIFYING = 3, VERIFYING_CHAIN = 4, PROCESS = 5,
          DATA_EXPORT = 6, VERIFYING_TIMESTAMP = 7, CONTENT_TIMESTAMPING = 8,
          ENCRYPTING = 9, DECRYPTING = 10;

  void beginAction(int actionCode);
  void endAction(int actionCode);

}
