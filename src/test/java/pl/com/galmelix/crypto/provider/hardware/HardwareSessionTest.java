/*
 * Runs the PKCS#11 layer against a SoftHSM2 token that is set up once for the class: a
 * configuration in a temporary folder, a token made with softhsm2-util and a user login on its
 * slot. The tests generate RSA key pairs on the token, find private keys by their ID, sign and
 * decrypt on the token, and check the results with JCA using the public key. They also check that
 * modules of the same library share it until the last one is closed, and that each thread keeps
 * its own session until it is closed. The class is skipped when the module file is absent.
 */
package pl.com.galmelix.crypto.provider.hardware;

import static org.junit.jupiter.api.Assertions.assertArrayEquals;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNotSame;
import static org.junit.jupiter.api.Assertions.assertSame;
import static org.junit.jupiter.api.Assertions.assertTrue;
import static org.junit.jupiter.api.Assumptions.assumeTrue;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.security.MessageDigest;
import java.security.PublicKey;
import java.security.Signature;
import java.util.concurrent.atomic.AtomicReference;

import javax.crypto.Cipher;

import org.junit.jupiter.api.AfterAll;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;
import org.xipki.pkcs11.wrapper.PKCS11Constants;
import org.xipki.pkcs11.wrapper.PKCS11KeyPair;
import org.xipki.pkcs11.wrapper.Session;
import org.xipki.pkcs11.wrapper.Slot;

import com.sun.jna.Library;
import com.sun.jna.Native;

import pl.com.galmelix.asn1.ASN1Utils;
import pl.com.galmelix.crypto.library.SupportedDigestAlgorithm;
import pl.com.galmelix.crypto.provider.hardware.handles.KeyReference;
import pl.com.galmelix.crypto.provider.toolkit.SessionState;

/**
 * The PKCS#11 layer on a SoftHSM2 token made in a temporary folder (skipped without SoftHSM2).
 */
class HardwareSessionTest {

	/**
	 * Path of the SoftHSM2 library; when no file is there, every test of the class is skipped.
	 */
	private static final String MODULE = "/usr/lib/softhsm/libsofthsm2.so";
	/**
	 * User PIN, set when the token is made and used for the login; the SO PIN is needed only to
	 * make the token.
	 */
	private static final char[] PIN = "1234".toCharArray();

	/**
	 * JNA binding to the C library's setenv, because a Java process cannot change its own
	 * environment through System.getenv.
	 */
	interface CLibrary extends Library {
		int setenv(String name, String value, int overwrite);
	}

	@TempDir
	static Path folder;

	/**
	 * Shared by all tests, as are the slot and the login.
	 */
	private static HardwareSession2 layer;
	private static Slot slot;

	@BeforeAll
	static void makeToken() throws Exception {
		assumeTrue(new File(MODULE).isFile(), "SoftHSM2 is not installed");
		Path conf = folder.resolve("softhsm2.conf");
		// Token files go into a tokens folder inside the temporary one, with file storage and only
		// errors logged.
		Files.writeString(conf, "directories.tokendir = " + Files.createDirectory(folder.resolve("tokens"))
				+ "\nobjectstore.backend = file\nlog.level = ERROR\n");
		// the module reads its configuration from the environment of this process
		Native.load("c", CLibrary.class).setenv("SOFTHSM2_CONF", conf.toString(), 1);
		// --free puts the token into a free slot under the label test, which the loop below finds
		// again.
		ProcessBuilder init = new ProcessBuilder("softhsm2-util", "--init-token", "--free", "--label", "test",
				"--pin", new String(PIN), "--so-pin", "5678").redirectErrorStream(true);
		// The child process needs the same configuration path, so that it writes the token where
		// the module will look.
		init.environment().put("SOFTHSM2_CONF", conf.toString());
		Process process = init.start();
		// The output is read to its end before waiting, so a full pipe cannot stall the tool.
		process.getInputStream().readAllBytes();
		// Exit code 0 means the token was made.
		assertEquals(0, process.waitFor());

		// The empty body makes an anonymous subclass, and that is how the test constructs the
		// layer.
		layer = new HardwareSession2(MODULE) {
		};
		layer.module.open();
		for (Slot candidate : layer.module.getSlots()) {
			// PKCS#11 token labels are padded with blanks to 32 characters, so the label is
			// trimmed before comparing.
			if (candidate.getToken().getTokenInfo().getLabel().trim().equals("test")) {
				slot = candidate;
			}
		}
		// A single user login; PKCS#11 applies it to every session the application opens on the
		// token, so later sessions start in a user state.
		layer.getSession(slot).login(PKCS11Constants.CKU_USER, PIN);
	}

	@AfterAll
	static void closeModule() throws Exception {
		// Null when the assumption skipped the setup.
		if (layer != null) {
			// Sessions are closed before the module that owns them.
			layer.closeAllSessions();
			layer.module.close();
		}
	}

	@Test
	void keyGeneratedOnTheTokenSignsAndIsFoundByItsId() throws Exception {
		Session session = layer.getSession(slot);
		// After the user login, the session must be in the read-write user state.
		assertEquals(SessionState.RW_USER_FUNCTIONS, SessionState.fromCode(session.getSessionInfo().getState()));
		byte[] id = { 1, 2, 3 };
		// Both keys of the pair get ID {1,2,3}, and findObjectHandle must return the private one.
		PKCS11KeyPair keyPair = layer.generateKeyPair(session, id, "signing");

		long handle = layer.findObjectHandle(session.getSessionHandle(), id);
		assertEquals(keyPair.getPrivateKey(), handle);
		// A KeyReference with the same ID must resolve through the layer to the same handle.
		assertEquals(handle, new KeyReference("signing", 0, id).resolveValue(session.getSessionHandle(), layer));

		byte[] data = "signed on the token".getBytes(StandardCharsets.UTF_8);
		byte[] hash = MessageDigest.getInstance("SHA-256").digest(data);
		// The token signs the DigestInfo as given, so the hash is wrapped with its algorithm
		// identifier first; a SHA256withRSA verifier over the raw data must then accept the
		// result.
		byte[] signature = layer.sign(session, handle,
				ASN1Utils.encodeDigestInfo(hash, SupportedDigestAlgorithm.SHA256));

		// The public key is read back from the token so that JCA can verify.
		PublicKey publicKey = layer.readPublicKey(session, keyPair.getPublicKey());
		Signature verifier = Signature.getInstance("SHA256withRSA");
		verifier.initVerify(publicKey);
		verifier.update(data);
		assertTrue(verifier.verify(signature));
	}

	@Test
	void keyOnTheTokenDecryptsWhatItsPublicKeyEncrypted() throws Exception {
		Session session = layer.getSession(slot);
		byte[] id = { 4, 5, 6 };
		// A separate ID, {4,5,6}, so its lookup cannot find the signing key.
		PKCS11KeyPair keyPair = layer.generateKeyPair(session, id, "decryption");
		byte[] symmetricKey = new byte[32];
		symmetricKey[5] = 7;
		// The 32-byte key is encrypted in software with PKCS#1 v1.5 padding under the token's
		// public key, and decrypting it on the token must return the same bytes.
		Cipher cipher = Cipher.getInstance("RSA/ECB/PKCS1Padding");
		cipher.init(Cipher.ENCRYPT_MODE, layer.readPublicKey(session, keyPair.getPublicKey()));

		byte[] decrypted = layer.decrypt(session, layer.findObjectHandle(session.getSessionHandle(), id),
				cipher.doFinal(symmetricKey));
		assertArrayEquals(symmetricKey, decrypted);
		// An ID with no object on the token gives -1.
		assertEquals(-1, layer.findObjectHandle(session.getSessionHandle(), new byte[] { 9, 9 }));
	}

	@Test
	void modulesOfOneLibraryShareItUntilTheLastIsClosed() throws Exception {
		// Two modules of one library, apart from the layer's own module.
		HardwareModule first = new HardwareModule(MODULE);
		HardwareModule second = new HardwareModule(MODULE);
		first.open();
		second.open();
		// Closing the first marks it closed but leaves the library usable for the second, which
		// still lists slots.
		first.close();
		assertFalse(first.isOpen());
		assertTrue(second.getSlots().length > 0);
		second.close();
		// After both close, the layer's own module still works, so closing a module does not
		// finalize a library that other modules still use.
		assertTrue(layer.module.getSlots().length > 0);
	}

	@Test
	void eachThreadHasItsSessionUntilItsSessionsAreClosed() throws Exception {
		// The same thread gets the same session object each time.
		Session session = layer.getSession(slot);
		assertSame(session, layer.getSession(slot));
		AtomicReference<Session> other = new AtomicReference<Session>();
		// A second thread asks for a session on the same slot and must get a different one.
		Thread thread = new Thread(() -> {
			try {
				other.set(layer.getSession(slot));
			} catch (Exception e) {
				throw new IllegalStateException(e);
			}
		});
		thread.start();
		thread.join();
		assertNotSame(session, other.get());

		// Closing by thread ID drops this thread's session, so the next request opens a new one.
		layer.closeSession(Thread.currentThread().getId());
		assertNotSame(session, layer.getSession(slot));
		// The other thread's session is closed as well, so it does not stay open after the test.
		layer.closeSession(thread.getId());
	}
}
