package pl.com.galmelix.crypto.common.utils;

import java.io.IOException;
import java.io.OutputStream;
import java.net.URI;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.zip.CRC32;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

import pl.com.galmelix.crypto.library.SignatureType;

/**
 * Writes a signature with its signed data as an ASiC-S container (ETSI EN 319 162-1): the
 * uncompressed "mimetype" entry first, the data file, and the signature under META-INF/.
 */
public class SignatureFileWriter
{
    private static final String MIME_TYPE = "application/vnd.etsi.asic-s+zip";

    private SignatureFileWriter()
    {
    }

    /**
     * @param signature the signature: CMS (DER) for the PKCS #7 types, else an XML signature
     * @param type the type of the signature
     * @param data the signed file
     * @param container where the container is written
     */
    public static void write(byte[] signature, SignatureType type, URI data, URI container) throws IOException
    {
        byte[] content = Files.readAllBytes(Paths.get(data));
        String signatureName = type.isXAdES() || type.isXMLDSIG() ? "META-INF/signatures.xml"
                : "META-INF/signature.p7s";
        try (OutputStream out = Files.newOutputStream(Paths.get(container));
                ZipOutputStream zip = new ZipOutputStream(out))
        {
            byte[] mimeType = MIME_TYPE.getBytes(StandardCharsets.US_ASCII);
            ZipEntry entry = new ZipEntry("mimetype");
            entry.setMethod(ZipEntry.STORED);
            entry.setSize(mimeType.length);
            CRC32 crc = new CRC32();
            crc.update(mimeType);
            entry.setCrc(crc.getValue());
            zip.putNextEntry(entry);
            zip.write(mimeType);
            zip.closeEntry();
            zip.putNextEntry(new ZipEntry(CommonUtils.getFileNameFromURI(data)));
            zip.write(content);
            zip.closeEntry();
            zip.putNextEntry(new ZipEntry(signatureName));
            zip.write(signature);
            zip.closeEntry();
        }
    }
}
