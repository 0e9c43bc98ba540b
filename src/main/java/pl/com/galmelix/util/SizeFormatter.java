/*
 * Formats a byte count as text in bytes, kilobytes or megabytes with the default locale's
 * NumberFormat, dividing by 1024 per step, and passes the text with fillLength to
 * StringUtil.fillLeft. getSize picks the unit from the size, and the shorter overloads supply zero
 * fraction digits and zero fillLength.
 */
package pl.com.galmelix.util;

import java.text.DecimalFormatSymbols;
import java.text.NumberFormat;

public class SizeFormatter {

	private SizeFormatter() {
		super();
	}

	public static String getBytes(long size) {
		return getBytes(size, 0);
	}

	public static String getBytes(long size, int fillLength) {
		// NumberFormat.getInstance follows the default locale, so grouping changes with it, e.g.
		// 1536 may print as "1,536" or "1 536".
		String sizeText = NumberFormat.getInstance().format(size);

		sizeText = sizeText + " B";
		sizeText = StringUtil.fillLeft(sizeText, fillLength, ' ');

		return sizeText;
	}

	public static String getKilobytes(long size) {
		return getKilobytes(size, 0);
	}

	/**
	 * @param fractionDigits ilość miejsc po przecinku
	 */
	public static String getKilobytes(long size, int fractionDigits) {
		return getKilobytes(size, fractionDigits, 0);
	}

	/**
	 * @param fractionDigits ilość miejsc po przecinku
	 */
	public static String getKilobytes(long size, int fractionDigits,
			int fillLength) {
		NumberFormat formater = NumberFormat.getInstance();
		formater.setMinimumFractionDigits(fractionDigits);
		// Equal minimum and maximum fix the digit count: 1536 bytes with 1 digit prints "1.5 KB",
		// while 0 digits rounds 1.5 half-even to "2 KB".
		formater.setMaximumFractionDigits(fractionDigits);

		String sizeText = formater.format(((double) size) / 1024);
		// The locale's decimal separator is looked for, so zeros are appended only when no
		// fraction was formatted.
		if (fractionDigits > 0 && sizeText.indexOf(DecimalFormatSymbols.getInstance().getDecimalSeparator()) < 0) {
			sizeText = sizeText + DecimalFormatSymbols.getInstance().getDecimalSeparator()
					+ StringUtil.fillRight("", fractionDigits, '0');
		}

		sizeText = sizeText + " KB";
		sizeText = StringUtil.fillLeft(sizeText, fillLength, ' ');

		return sizeText;
	}

	public static String getMegabytes(long size) {
		return getMegabytes(size, 0);
	}

	/**
	 * @param fractionDigits ilość miejsc po przecinku
	 */
	public static String getMegabytes(long size, int fractionDigits) {
		return getMegabytes(size, fractionDigits, 0);
	}

	/**
	 * @param fractionDigits ilość miejsc po przecinku
	 */
	public static String getMegabytes(long size, int fractionDigits,
			int fillLength) {
		NumberFormat formater = NumberFormat.getInstance();
		formater.setMinimumFractionDigits(fractionDigits);
		formater.setMaximumFractionDigits(fractionDigits);

		// Two divisions by 1024, so 3145728 bytes is exactly 3 MB.
		String sizeText = formater.format(((double) size) / 1024 / 1024);
		if (fractionDigits > 0 && sizeText.indexOf(DecimalFormatSymbols.getInstance().getDecimalSeparator()) < 0) {
			sizeText = sizeText + DecimalFormatSymbols.getInstance().getDecimalSeparator()
					+ StringUtil.fillRight("", fractionDigits, '0');
		}

		sizeText = sizeText + " MB";
		sizeText = StringUtil.fillLeft(sizeText, fillLength, ' ');

		return sizeText;
	}

	public static String getSize(long size) {
		return getSize(size, 0);
	}

	/**
	 * @param fractionDigits ilość miejsc po przecinku
	 */
	public static String getSize(long size, int fractionDigits) {
		return getSize(size, fractionDigits, 0);
	}

	/**
	 * @param fractionDigits ilość miejsc po przecinku
	 */
	public static String getSize(long size, int fractionDigits, int fillLength) {
		String result = null;
		// The thresholds are strict, so exactly 1024 bytes stays in bytes and exactly 1048576
		// bytes is shown as 1024 KB.
		if (size > 1024 * 1024) {
			result = getMegabytes(size, fractionDigits, fillLength);
		} else if (size > 1024) {
			result = getKilobytes(size, fractionDigits, fillLength);
		} else {
			// Negative sizes also land here and print in bytes.
			result = getBytes(size, fillLength);
		}

		return result;
	}
}
