/*
 * Static guard checks that each throw IllegalArgumentException with the parameter name in its
 * message when a value breaks the rule, and return normally otherwise. The int and float overloads
 * widen to the long or double version, and the String versions parse to double first, so each rule
 * is written once per value type.
 */
package pl.com.galmelix.util;

public class ParameterValidator {
	/**
	 * Private so the class is used only through its static methods.
	 */
	private ParameterValidator() {
		super();
	}

	public static void assertNotNull(String paramName, Object paramValue) {
		if (paramValue == null) {
			throw new IllegalArgumentException("Parametr '" + paramName
					+ "' jest NULL.");
		}
	}

	public static void assertNotEmpty(String paramName, String paramValue) {
		// The null check runs first so length() below is never called on null; a string of spaces
		// has nonzero length and passes.
		assertNotNull(paramName, paramValue);
		if (paramValue.length() == 0) {
			throw new IllegalArgumentException("Parametr '" + paramName
					+ "' jest PUSTY");
		}
	}

	public static void assertRange(String paramName, long value, long min,
			long max) {
		// Both bounds are inclusive: value 5 with min 5 and max 10 passes, while 11 throws.
		if (value < min || value > max) {
			throw new IllegalArgumentException("Parametr z poza zakresu ("
					+ min + " <= '" + paramName + "' <= " + max + ")");
		}
	}

	public static void assertRange(String paramName, int value, int min, int max) {
		assertRange(paramName, (long) value, (long) min, (long) max);
	}

	public static void assertRange(String paramName, double value, double min,
			double max) {
		if (value < min || value > max) {
			throw new IllegalArgumentException("Parametr z poza zakresu ("
					+ min + " <= '" + paramName + "' <= " + max + ")");
		}
	}

	public static void assertRange(String paramName, float value, float min,
			float max) {
		assertRange(paramName, (double) value, (double) min, (double) max);
	}

	public static void assertPositiveNumber(String paramName, long paramValue) {
		// Zero is rejected here, unlike assertUnnegativeNumber, which accepts it.
		if (paramValue <= 0) {
			throw new IllegalArgumentException("Argument '" + paramName
					+ "' > 0");
		}
	}

	public static void assertPositiveNumber(String paramName, double paramValue) {
		if (paramValue <= 0) {
			throw new IllegalArgumentException("Argument '" + paramName
					+ "' > 0");
		}
	}

	public static void assertPositiveNumber(String paramName, String paramValue) {
		// A null string, unparsable text and a parsed value of zero or less all end in the same
		// exception, because the catch also takes the one thrown by the double overload; "2.5"
		// passes, "abc" and "0" throw.
		try {
			assertPositiveNumber(paramName, Double.parseDouble(paramValue));
		} catch (Exception ex) {
			throw new IllegalArgumentException("Argument '" + paramName
					+ "' > 0");
		}
	}

	public static void assertUnnegativeNumber(String paramName, long paramValue) {
		if (paramValue < 0) {
			throw new IllegalArgumentException("Argument '" + paramName
					+ "' >= 0");
		}
	}

	public static void assertUnnegativeNumber(String paramName,
			double paramValue) {
		if (paramValue < 0) {
			throw new IllegalArgumentException("Argument '" + paramName
					+ "' >= 0");
		}
	}

	public static void assertUnnegativeNumber(String paramName,
			String paramValue) {
		// Same pattern as the positive check, but "0" passes while "-1" or unparsable text throws.
		try {
			assertUnnegativeNumber(paramName, Double.parseDouble(paramValue));
		} catch (Exception ex) {
			throw new IllegalArgumentException("Argument '" + paramName
					+ "' >= 0");
		}
	}
}
