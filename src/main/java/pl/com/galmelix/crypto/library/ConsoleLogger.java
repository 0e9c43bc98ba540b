package pl.com.galmelix.crypto.library;

import pl.com.galmelix.crypto.library.interfaces.ILogger;

/**
 * class implements a simple console logger
 *
 */
public class ConsoleLogger implements ILogger {
	
	@Override
	public void write(String message) {
		System.out.println(message);
	}

}
