package pl.com.galmelix.szafirverifier;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertInstanceOf;

import java.awt.EventQueue;
import java.awt.Frame;
import java.util.Arrays;
import java.util.List;
import java.util.stream.Collectors;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.Test;

import pl.com.galmelix.szafirverifier.config.ConfigManager;
import pl.com.galmelix.szafirverifier.config.TemporaryHomeTest;

/**
 * The start: main shows the main window of the type kept in properties.xml, modern when none is kept.
 */
class SzafirVerifierTest extends TemporaryHomeTest {

	private static Frame start() throws Exception {
		SzafirVerifier.main(new String[0]);
		// This empty task runs after everything main queued on the event thread, so the window is
		// already showing when frames are counted.
		EventQueue.invokeAndWait(() -> { });
		List<Frame> shown = Arrays.stream(Frame.getFrames()).filter(Frame::isShowing).collect(Collectors.toList());
		// Exactly one frame must be showing, which is why each test disposes every frame
		// afterwards.
		assertEquals(1, shown.size());
		return shown.get(0);
	}

	@AfterEach
	void close() throws Exception {
		EventQueue.invokeAndWait(() -> Arrays.stream(Frame.getFrames()).forEach(Frame::dispose));
		MainFrameFactory.disposeMainFrame();
	}

	@Test
	void theMainWindowOfTheKeptTypeIsShown() throws Exception {
		// The fresh home holds no properties.xml, so the modern frame is expected.
		assertInstanceOf(ApplicationModernFrame.class, start());

		// The first window is closed before the restart, so the second start counts only its own
		// frame.
		close();
		// on the event thread, as the F5 switch saves it, so that no resize of the closed window saves at once
		EventQueue.invokeAndWait(() -> {
			ConfigManager.getInstance().setProperty("mainFrameType", MainFrameFactory.CLASSIC_FRAME_TYPE);
			ConfigManager.getInstance().saveProperties();
		});
		// Forgetting the settings singletons makes the next main read properties.xml again.
		restart();
		assertInstanceOf(ApplicationClassicFrame.class, start());
	}
}
