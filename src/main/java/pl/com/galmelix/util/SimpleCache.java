package pl.com.galmelix.util;

import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.Map;

/**
 * Pamięć podręczna o ograniczonej liczbie wpisów; wpis nieużywany dłużej niż czas ważności
 * wygasa, a przy przepełnieniu usuwany jest najdawniej używany.
 */
public class SimpleCache {

	private final int maxSize;
	private final long timeout;

	/**
	 * Wpisy w kolejności użycia (najdawniej używany pierwszy).
	 */
	private final LinkedHashMap<Object, Entry> entries = new LinkedHashMap<Object, Entry>(16, 0.75f, true);

	/**
	 * @param maxSize największa liczba przechowywanych wpisów
	 * @param timeout czas w milisekundach, po którym nieużywany wpis wygasa
	 */
	public SimpleCache(int maxSize, long timeout) {
		this.maxSize = maxSize;
		this.timeout = timeout;
	}

	/**
	 * @return wartość dla klucza albo <code>null</code>, gdy jej nie ma lub wygasła.
	 */
	public synchronized Object get(Object key) {
		removeExpired();
		Entry entry = entries.get(key);
		if (entry == null) {
			return null;
		}
		// Refreshes the entry's expiry; the map get above has already moved it to the end.
		entry.lastUsed = System.currentTimeMillis();
		return entry.value;
	}

	public synchronized void put(Object key, Object value) {
		removeExpired();
		// Replacing an existing key also resets its lifetime.
		entries.put(key, new Entry(value));
		Iterator<Object> iterator = entries.keySet().iterator();
		// Evicts from the head, the least recently used entries. With maxSize 0 or less the new
		// entry itself is removed.
		while (entries.size() > maxSize && iterator.hasNext()) {
			iterator.next();
			iterator.remove();
		}
	}

	private void removeExpired() {
		long now = System.currentTimeMillis();
		Iterator<Map.Entry<Object, Entry>> iterator = entries.entrySet().iterator();
		while (iterator.hasNext()) {
			// An entry unused for exactly timeout ms is kept; it expires only once the time is
			// exceeded. Each get and put scans all entries.
			if (now - iterator.next().getValue().lastUsed > timeout) {
				iterator.remove();
			}
		}
	}

	private static class Entry {
		final Object value;
		long lastUsed = System.currentTimeMillis();

		Entry(Object value) {
			this.value = value;
		}
	}
}
