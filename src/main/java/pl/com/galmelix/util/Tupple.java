/*
 * A pair of two values of independent types, set once in the constructor and read through getters.
 */
package pl.com.galmelix.util;

/**
 * Para wartości.
 */
public class Tupple<A, B> {

	private final A value1;
	private final B value2;

	public Tupple(A value1, B value2) {
		this.value1 = value1;
		this.value2 = value2;
	}

	public A getValue1() {
		return value1;
	}

	public B getValue2() {
		return value2;
	}
}
