package pl.com.galmelix.szafirverifier.config;

import java.lang.reflect.Field;
import java.nio.file.Path;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.io.TempDir;

/**
 * Base of the tests that run the program's settings: each test gets a user folder of its own
 * (user.home), and the settings singletons are forgotten before and after it.
 */
public abstract class TemporaryHomeTest {

	@TempDir
	protected Path home;

	private String savedHome;

	@BeforeEach
	protected void useTemporaryHome() throws Exception {
		// user.home is JVM-wide, so the real value is put back after the test.
		savedHome = System.getProperty("user.home");
		System.setProperty("user.home", home.toString());
		// The singletons are forgotten after user.home changes, so the ones made later use the
		// temporary folder.
		restart();
	}

	@AfterEach
	protected void restoreHome() throws Exception {
		System.setProperty("user.home", savedHome);
		// Forgetting them again keeps instances tied to the deleted temporary folder out of later
		// tests.
		restart();
	}

	/** Forgets the settings singletons, as a new start of the program does. */
	protected static void restart() throws Exception {
		forget(ConfigManager.class);
		forget(ApplicationFolderManager.class);
	}

	/** Forgets the singleton of the class (its static field "instance"). */
	protected static void forget(Class<?> cls) throws Exception {
		// Throws NoSuchFieldException if the class has no field named "instance". setAccessible is
		// needed because the field may be private.
		Field field = cls.getDeclaredField("instance");
		field.setAccessible(true);
		field.set(null, null);
	}
}
