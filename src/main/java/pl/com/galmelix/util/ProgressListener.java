package pl.com.galmelix.util;

import java.net.URL;

/**
 * Odbiorca postępu pobierania danych.
 */
public interface ProgressListener {

	/**
	 * @param downloadSize liczba bajtów pobranych dotąd z adresu.
	 */
	void progress(URL url, long downloadSize);

	void finish(URL url);
}
