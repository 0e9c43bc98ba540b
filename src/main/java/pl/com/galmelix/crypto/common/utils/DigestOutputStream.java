package pl.com.galmelix.crypto.common.utils;

import java.io.OutputStream;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

/**
 * Klasa DigestOutputStream
 *
 * Klasa odpowiada za odbieranie danych, a następnie przedstawienie
 * ich w postaci skrótu.
 */
public class DigestOutputStream extends OutputStream {

    private MessageDigest digest;
    private byte[] cachedDigest = null;

    /**
     * Konstruktor.
     *
     * @param digest Algorytm obliczania skrótu
     */
    public DigestOutputStream(MessageDigest digest) throws NoSuchAlgorithmException {
        this.digest = digest;
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public void close() {
        // nic nie rób
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public void flush() {
        // nic nie rób
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public void write(byte buffer[]) {
        digest.update(buffer);
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public void write(byte buffer[], int offset, int len) {
        digest.update(buffer, offset, len);
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public void write(int b) {
        digest.update((byte) b);
    }

    /**
     * Oblicza skrót dla zapisanych danych. Przy kolejnych wywołaniach zwracana
     * jest ta sama, wcześniej obliczona tablica.
     *
     * @return Tablica bajtów zawierająca skrót
     */
    public byte[] computeDigest() {
        if (cachedDigest == null)
            cachedDigest = digest.digest();

        return cachedDigest;
    }

}
