/*
 * Static helpers that turn strings and boxed numbers into primitives and never throw on bad input.
 * The parse methods catch NumberFormatException, log it at debug level and return the caller's
 * default. The boxed-value methods map null to a default, which is 0 for the one-argument forms.
 */
package com.tencent.bible.utils;

import com.tencent.bible.utils.log.Logger2;

public class NumberUtils {
	private static final String TAG = "NumberUtils";

	/**
	 * True only for "true" in any letter case; null or any other text gives false.
	 */
	public static boolean parseBoolean(String boolStr) {
		return Boolean.parseBoolean(boolStr);
	}

	public static double parseDouble(String numberStr, double def) {
		double result = def;
		if (numberStr == null)
			return result;
		try {
			result = Double.parseDouble(numberStr);
		} catch (NumberFormatException e) {
			Logger2.d(TAG, e.getMessage(), e);
		}
		return result;
	}

	public static int parseInt(String numberStr) {
		return parseIntOrDefault(numberStr, 0);
	}

	/**
	 * Integer.parseInt throws NumberFormatException for null, blank, non-digit or out-of-range
	 * text, so parseIntOrDefault("12a", 5) and parseIntOrDefault("2147483648", 5) both return 5.
	 */
	public static int parseIntOrDefault(String numberStr, int defalt) {
		int result = defalt;
		try {
			result = Integer.parseInt(numberStr);
		} catch (NumberFormatException e) {
			Logger2.d(TAG, e.getMessage(), e);
		}
		return result;
	}

	public static long parseLong(String numberStr) {
		return parseLongOrDefault(numberStr, 0);
	}

	public static long parseLong(String numberStr, long defalt) {
		return parseLongOrDefault(numberStr, defalt);
	}

	public static long parseLongOrDefault(String numberStr, long defalt) {
		long result = defalt;
		try {
			result = Long.parseLong(numberStr);
		} catch (NumberFormatException e) {
			Logger2.d(TAG, e.getMessage(), e);
		}
		return result;
	}

	public static int toInt(Integer n) {
		return toIntOrDefault(n, 0);
	}

	public static int toIntOrDefault(Integer n, int defalt) {
		if (n == null)
			return defalt;
		return n.intValue();
	}

	public static long toLong(Long n) {
		return toLongOrDefault(n, 0);
	}

	public static long toLongOrDefault(Long n, long defalt) {
		if (n == null)
			return defalt;
		return n.longValue();
	}

	/**
	 * A null argument becomes "0", never "null".
	 */
	public static String intToString(Integer n) {
		return String.valueOf(toInt(n));
	}

	public static String longToString(Long n) {
		return String.valueOf(toLong(n));
	}
}
