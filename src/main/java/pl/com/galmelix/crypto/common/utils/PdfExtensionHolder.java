/*
 * Exposes one shared PdfDeveloperExtension, built once in a static initializer from a decoded
 * prefix name and targeting PDF 1.7 at extension level 5; the private constructor keeps the class
 * from being instantiated elsewhere.
 */
package pl.com.galmelix.crypto.common.utils;

import com.lowagie.text.pdf.PdfDeveloperExtension;
import com.lowagie.text.pdf.PdfName;
import com.lowagie.text.pdf.PdfWriter;

/**
 * Posiadacz deweloperskiego rozszerzenia PDF.
 */
class PdfExtensionHolder extends PdfDeveloperExtension {

    public static final PdfDeveloperExtension EXTENSION;

    // Dekodowanie prefiksu rozszerzenia
    static {
        char[] sequence = "".toCharArray();

        int seed = 96;

        // Each character is XORed with a key picked from a seven-entry cycle by z % 7, itself
        // XORed with seed, so applying the same step again restores the input.
        int z = 0;
        do {
            int encode = 0;

            switch (z % 7) {
                case 0:
                    encode = 126;
                    break;
                case 1:
                    encode = 5;
                    break;
                case 2:
                    encode = 22;
                    break;
                case 3:
                    encode = 76;
                    break;
                case 4:
                    encode = 44;
                    break;
                case 5:
                    encode = 31;
                    break;
                default:
                    encode = 123;
                    break;
            }

            sequence[z] ^= (encode ^ seed);
            z++;
        } while (z < sequence.length);

        // The decoded name is interned so that equal prefixes share one String instance.
        EXTENSION = new PdfDeveloperExtension(new PdfName(new String(sequence).intern()), PdfWriter.PDF_VERSION_1_7, 5);
    }

    private PdfExtensionHolder(PdfName prefix, PdfName baseVersion, int extensionLevel) {
        super(prefix, baseVersion, extensionLevel);
    }

}
