package pl.com.galmelix.util;

/**
 * Stoper mierzący czas między {@link #start()} i {@link #stop()}.
 */
public class Timer {

	private long startTime = 0;
	private long stopTime = 0;

	public void start() {
		startTime = System.currentTimeMillis();
		// Zero marks "not stopped", so a new start clears the previous stop.
		stopTime = 0;
	}

	public void stop() {
		stopTime = System.currentTimeMillis();
	}

	/**
	 * Czas w milisekundach od startu do zatrzymania, a przed zatrzymaniem do teraz.
	 */
	public long getMillisecounds() {
		// Before the first start, startTime is 0, so the result is the current epoch time.
		long end = (stopTime != 0) ? stopTime : System.currentTimeMillis();
		return end - startTime;
	}

	/**
	 * Zmierzony czas w postaci "1234 ms".
	 */
	public String getTimeString() {
		return getMillisecounds() + " ms";
	}
}
