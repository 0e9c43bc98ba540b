/*
 * Checks that DataWriter writes bytes to the file named by an address and copies one file to
 * another. It also checks that a failed write is reported as a TransportException carrying a code.
 * JUnit's temporary folder gives each run fresh files.
 */
package pl.com.galmelix.transport;

import static org.junit.jupiter.api.Assertions.assertArrayEquals;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertThrows;

import java.io.File;
import java.nio.file.Files;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/**
 * Signatures are written to the file of the output address, or copied from the file they were made in.
 */
class DataWriterTest {

    @TempDir
    File dir;

    @Test
    void dataIsWrittenToTheFileOfTheAddressAndCopiedBetweenFiles() throws Exception {
        File signature = new File(dir, "doc.p7s");
        DataWriter.writeData(signature.toURI(), new byte[] {1, 2, 3});
        assertArrayEquals(new byte[] {1, 2, 3}, Files.readAllBytes(signature.toPath()));

        File copy = new File(dir, "copy.p7s");
        // Copies the written signature to a second file through the overload that takes a source
        // file.
        DataWriter.writeData(copy.toURI(), signature);
        // Source and target are the same file, and the assertion below shows that its three bytes
        // survive.
        DataWriter.writeToFile(signature, signature);
        assertArrayEquals(new byte[] {1, 2, 3}, Files.readAllBytes(copy.toPath()));
        assertArrayEquals(new byte[] {1, 2, 3}, Files.readAllBytes(signature.toPath()));
    }

    @Test
    void aFileThatCannotBeWrittenGivesError1300() {
        // The folder "missing" is never created, so the write fails; this overload takes a plain
        // path string.
        TransportException e = assertThrows(TransportException.class,
                () -> DataWriter.writeData(new File(dir, "missing/doc.p7s").getPath(), new byte[1]));
        assertEquals(1300, e.getCode());
    }
}
