package com.solsalor.util;

public class LogUtil {

	/**
	 * Obscures data to the specified number of charactersToLog characters while ensuring that
	 * that number of characters is still less than the length of the string.
	 * 
	 * Handy for safely logging sensitive data without completely revealing it.
	 * 
	 * @param secret the sensitive data to hide
	 * @param charactersToLog the number of characters to reveal
	 * @return the revealed characters followed by up to five asterisks, "null" for null input,
	 *         or an error message if charactersToLog is too large
	 */
	public static String obfuscate(String secret, int charactersToLog) {
		String result;
		if (secret == null) {
			result = "null";
		} else {
			int length = secret.length();
			// Revealing the whole string is refused, and the message is returned in place of the
			// secret.
			if (charactersToLog >= secret.length()) {
				result = "ERROR in LogUtil: charactersToLog can't be >= the length of the string to obfuscate!";
			} else {
				StringBuilder newString = new StringBuilder();
				if (charactersToLog > 0 && length >= charactersToLog) {
					newString.append(secret.substring(0, charactersToLog));
				}
				// Appends min(5, length - charactersToLog) asterisks. "abcdefgh" with 3 gives
				// "abc*****"; "abcd" with 2 gives "ab**". Zero or less reveals no characters.
				for (int i = 0; length - (charactersToLog + i) > 0 && i < 5; i++) {
					newString.append("*");
				}
				result = newString.toString();
			}
		}
		return result;
	}

}
