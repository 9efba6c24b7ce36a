package com.dralevia.sandship.runtime.utilities;

import java.math.BigDecimal;
import java.math.RoundingMode;

/**
 * Rounding and number-to-text helpers for values shown to the player.
 */
public class NumberUtils {

	/**
	 * Half up, e.g. 1.005 to 2 places is 1.01 (the value as written in decimal, not its float
	 * approximation).
	 */
	public static float roundToDecimalPlaces(float value, int places) {
		return toPlaces(value, places, RoundingMode.HALF_UP).floatValue();
	}

	/**
	 * Towards negative infinity, e.g. 1.239 to 2 places is 1.23 and -1.231 is -1.24.
	 */
	public static float floorToDecimalPlaces(float value, int places) {
		return toPlaces(value, places, RoundingMode.FLOOR).floatValue();
	}

	/**
	 * Rounded like roundToDecimalPlaces, without trailing zeros: 2.50 shows as "2.5", 3.00 as "3".
	 */
	public static String roundToDecimalPlacesText(float value, int places) {
		BigDecimal rounded = toPlaces(value, places, RoundingMode.HALF_UP).stripTrailingZeros();
		return rounded.scale() <= 0 ? rounded.setScale(0).toPlainString() : rounded.toPlainString();
	}

	/**
	 * One decimal below ten ("2.5", "9.9"), whole numbers from ten on ("12").
	 */
	public static String roundToOneDecimalForUnderTen(float value) {
		return roundToDecimalPlacesText(value, Math.abs(value) < 10f ? 1 : 0);
	}

	/**
	 * Snaps the value to the nearest whole number when it is within tolerance of it, so that
	 * 2.9999 counts as 3 before it is truncated.
	 */
	public static float roundIfWithinTolerance(float value, float tolerance) {
		float rounded = Math.round(value);
		return Math.abs(value - rounded) <= tolerance ? rounded : value;
	}

	/**
	 * Digits grouped by thousands, e.g. 1234567 as "1,234,567".
	 */
	public static String getProperStringFromNumber(long value) {
		return String.format("%,d", value);
	}

	public static String getStringFromNumber(int value) {
		return Integer.toString(value);
	}

	private static BigDecimal toPlaces(float value, int places, RoundingMode mode) {
		return new BigDecimal(Float.toString(value)).setScale(places, mode);
	}
}
