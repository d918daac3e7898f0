/*
 * Extracts the first number in a string, or returns null on no match or null input; "1.234,56"
 * yields "1.234" because the dot form is tried first.
 */
package com.solsalor.util;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class PriceStripper {
	private static final Pattern PRICE = Pattern
			.compile("([0-9]+\\.[0-9]+|[0-9]+,[0-9]+|[0-9]+)");

	public static String getPriceFromString(final String price) {
		String result = null;
		try {
			Matcher matcher = PRICE.matcher(price);
			matcher.find();
			String priceStr = matcher.group();
			result = priceStr;
		} catch (Exception e) {
		}

		return result;
	}
}
