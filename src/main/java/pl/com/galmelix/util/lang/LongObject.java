package pl.com.galmelix.util.lang;

/**
 * Zmienna liczba typu long przekazywana przez referencję.
 */
public class LongObject {
	/**
	 * Public and mutable so a callee can hand a result back through the caller's object. There is
	 * no synchronization.
	 */
	public long value;

	public LongObject(long value) {
		this.value = value;
	}
}
