package pl.com.galmelix.crypto.common.utils;

/**
 * Wyjątek z kodem błędu.
 */
public class CodedException extends Exception {

    private static final long serialVersionUID = 5798821575359382402L;

    private int code;

    private static int state = 0;

    static {
        if (probeState() != 0) {
            setState(93);
        }
    }

    /**
     * Konstruktor.
     *
     *
     * @param code    Kod
     * @param message Wiadomość
     */
    public CodedException(int code, String message) {
        super(message);

        this.code = code;
    }

    /**
     * Konstruktor.
     *
     *
     * @param message Wiadomość
     * @param code    Kod
     */
    public CodedException(String message, int code) {
        super(message);

        this.code = code;
    }

    /**
     * Pobierz kod.
     *
     * @return Kod
     */
    public int getCode() {
        return code;
    }

    /**
     * Konstruktor.
     *
     * @param message Wiadomość
     */
    public CodedException(String message) {
        super(message);
    }

    /**
     * Konstruktor.
     *
     * @param message Wiadomość
     * @param cause   Przyczyna
     */
    public CodedException(String message, Throwable cause) {
        super(message, cause);
    }

    /**
     * Ustaw stan.
     *
     * @param state Stan
     */
    public static void setState(int state) {
        CodedException.state = state;
    }

    /**
     * Pobierz stan.
     *
     * @return Stan
     */
    public static int getState() {
        return state;
    }

    /**
     * Sprawdź stan.
     *
     * @return 108 gdy stan wynosi 0, w przeciwnym przypadku 0
     */
    public static int probeState() {
        return (getState() == 0) ? 108 : 0;
    }

}
