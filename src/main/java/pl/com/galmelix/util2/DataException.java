/*
 * A checked exception whose four constructors pass the message and cause straight to Exception.
 */
package pl.com.galmelix.util2;

public class DataException extends Exception {

    /**
     * A fixed serial version keeps serialized instances compatible.
     */
    static final long serialVersionUID = 766803547662975243L;

    public DataException() {
        super();
    }

    public DataException(String s) {
        super(s);
    }

    public DataException(Throwable e) {
        super(e);
    }

    public DataException(String s, Throwable e) {
        super(s, e);
    }
}
