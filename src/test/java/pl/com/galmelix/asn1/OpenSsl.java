package pl.com.galmelix.asn1;

import java.io.File;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * Test data made by the openssl command in a folder of the test.
 */
public class OpenSsl {

	private final File dir;

	public OpenSsl(File dir) {
		this.dir = dir;
	}

	public File file(String name) {
		return new File(dir, name);
	}

	/** Runs openssl with the arguments in the folder; fails the test when it fails. */
	public void run(String... args) throws IOException, InterruptedException {
		List<String> command = new ArrayList<String>();
		command.add("openssl");
		command.addAll(Arrays.asList(args));
		// stderr is merged into stdout so a single stream is drained. It is read to the end before
		// waitFor, so a full pipe cannot stall the process.
		Process process = new ProcessBuilder(command).directory(dir).redirectErrorStream(true).start();
		byte[] output = process.getInputStream().readAllBytes();
		if (process.waitFor() != 0) {
			throw new IOException(command + ": " + new String(output, StandardCharsets.UTF_8));
		}
	}

	/** A self-signed RSA certificate (key.pem, cert.pem) of the subject; returns its DER. */
	public byte[] selfSigned(String prefix, String subject, String... extensions) throws IOException, InterruptedException {
		// -nodes leaves key.pem unencrypted, so later commands read it without a passphrase. The
		// prefix goes before every file name, so "tsa" gives tsakey.pem and tsacert.pem.
		List<String> args = new ArrayList<String>(Arrays.asList("req", "-x509", "-newkey", "rsa:2048", "-nodes",
				"-keyout", prefix + "key.pem", "-out", prefix + "cert.pem", "-days", "2", "-subj", subject));
		for (String extension : extensions) {
			// Each extension needs its own -addext flag.
			args.add("-addext");
			args.add(extension);
		}
		run(args.toArray(new String[args.size()]));
		run("x509", "-in", prefix + "cert.pem", "-outform", "DER", "-out", prefix + "cert.der");
		return Files.readAllBytes(file(prefix + "cert.der").toPath());
	}

	public void write(String name, String text) throws IOException {
		Files.write(file(name).toPath(), text.getBytes(StandardCharsets.UTF_8));
	}
}
