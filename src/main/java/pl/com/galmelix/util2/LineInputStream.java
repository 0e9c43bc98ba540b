package pl.com.galmelix.util2;

import java.io.ByteArrayInputStream;

public class LineInputStream
        extends ByteArrayInputStream {

    public LineInputStream(byte[] buf) {
        super(buf);
    }

    public LineInputStream(byte[] buf, int offset, int length) {
        super(buf, offset, length);
    }

    /**
     * Odczytuje bieżący wiersz ze strumienia wejściowego i zwraca go.
     * Wiersz może się kończyć znakiem LF lub CR lub parą CR LF.
     *
     * @return Bieżący wiersz bez znaku końca.
     */
    public String readLine() {
        String marker = RecordHolder.getMarker();
        StringBuilder line = new StringBuilder();
        boolean empty = true;
        int ch;
        while ((ch = read()) != -1) {
            empty = false;
            // without a marker only the first byte is consumed
            if (marker == null) {
                return ch == 0 ? null : line.toString();
            }
            if ((ch == '\n') || (ch == '\r')) {
                int next = read();
                if ((ch == '\r') && (next == '\n')) {
                    mark(mark - 1);
                } else if (next != -1) {
                    // the byte after a single line end belongs to the next line
                    pos--;
                }
                break;
            }
            line.append((char) ch);
        }
        if (empty) {
            return null;
        }
        return line.toString();
    }

    /**
     * Zwraca aktualną liczbę bajtów w strumieniu wejściowym.
     *
     * @return Aktualna liczba bajtów
     */
    public int getCount() {
        return this.count;
    }

    /**
     * Zwraca bieżącą pozycję w strumieniu wejściowym
     *
     * @return Zwraca bieżącą pozycję jako liczbę bajtów od początku bufora
     */
    public int getPosition() {
        return this.pos;
    }
}
