package com.solsalor.util;

import java.io.UnsupportedEncodingException;
import java.security.MessageDigest;
import java.util.HashMap;
import java.util.Map;
import java.util.StringTokenizer;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import java.util.regex.PatternSyntaxException;

/**
 * String related utility methods
 */
public final class StringUtil {

    public static final String EMPTY = "";
    /**
     * Cache of compiled patterns keyed by regex text. getPattern fills it, and it is never
     * cleared.
     */
    private static final HashMap<String, Pattern> PATTERNS = new HashMap<String, Pattern>();
    private static final String HTTP_URL_SPECIFICATION_PREFIX = "http://";
    private static final String HTTPS_URL_SPECIFICATION_PREFIX = "https://";
    private static final int HTTP_URL_SPECIFICATION_PREFIX_LENGTH = HTTP_URL_SPECIFICATION_PREFIX.length();
    private static final int HTTPS_URL_SPECIFICATION_PREFIX_LENGTH = HTTPS_URL_SPECIFICATION_PREFIX.length();

    public static boolean isEmpty(final String string) {
        return string == null || string.length() == 0;
    }

    public static boolean isNotEmpty(final String string) {
        return string != null && string.length() > 0;
    }

    /**
     * Null, empty and whitespace-only strings are blank; whitespace follows
     * Character.isWhitespace.
     */
    public static boolean isBlank(final String string) {
        boolean blank = true;

        if (string != null) {
            final int stringLength = string.length();
            if (stringLength != 0) {
                for (int index = 0; index < stringLength; index++) {
                    if (!Character.isWhitespace(string.charAt(index))) {
                        blank = false;
                        break;
                    }
                }
            }
        }

        return blank;
    }

    public static boolean isNotBlank(final String string) {
        boolean notBlank = false;

        if (string != null) {
            final int stringLength = string.length();
            if (stringLength != 0) {
                for (int index = 0; index < stringLength; index++) {
                    if (!Character.isWhitespace(string.charAt(index))) {
                        notBlank = true;
                        break;
                    }
                }
            }
        }

        return notBlank;
    }

    public static String truncate(final String string, final int maxLength) {
        // A null string, or a maxLength of zero or less, gives EMPTY. A string shorter than
        // maxLength comes back whole.
        return (string != null && maxLength > 0) ? string.substring(0, Math.min(string.length(), maxLength)) : StringUtil.EMPTY;
    }

    /**
     * Null gives an empty array, not the digest of an empty string. SHA-1 and UTF-8 are required
     * on every Java platform.
     */
    public static byte[] getSha1Bytes(final String string) {
        byte[] bytes;

        if (string != null) {
            try {
                final MessageDigest messageDigest = MessageDigest.getInstance("SHA-1");
                bytes = messageDigest.digest(string.getBytes("UTF-8"));
            } catch (Exception e) {
                throw new IllegalStateException(e);
            }
        } else {
            bytes = new byte[0];
        }

        return bytes;
    }

    public static byte[] getSha1Bytes(final StringBuilder stringBuilder) {
        return stringBuilder != null ? getSha1Bytes(stringBuilder.toString()) : new byte[0];
    }

    public static String byteArrayToHexString(final byte[] byteArray) {
        String result;

        if (byteArray != null) {
            final StringBuilder stringBuilder = new StringBuilder(byteArray.length * 2);

            for (byte b : byteArray) {
                // Masking with 0xFF stops sign extension, so byte -1 gives "ff" and not
                // "ffffffff".
                String bHex = Integer.toHexString(b & 0xFF);

                // Single digits are zero-padded, e.g. 0x0A gives "0a", so every byte takes exactly
                // two characters.
                if (bHex.length() == 1) {
                    stringBuilder.append('0');
                }

                stringBuilder.append(bHex);
            }

            result = stringBuilder.toString();
        } else {
            result = StringUtil.EMPTY;
        }

        return result;
    }

    public static byte[] hexStringToByteArray(final String hexString) throws IllegalArgumentException {
        byte[] bytes;

        if (hexString != null && hexString.length() != 0) {
            // Trimming happens after the empty check, so a whitespace-only argument becomes "" and
            // fails the hex check below.
            String hexStringFinal = hexString.trim();
            int stringLength = hexStringFinal.length();

            // An odd length gets a leading zero: "abc" becomes "0abc", giving bytes 0x0A and 0xBC.
            if (stringLength % 2 != 0) {
                hexStringFinal = "0".concat(hexStringFinal);
                stringLength++;
            }

            if (!hexStringFinal.matches("^[0-9a-fA-F]+$")) {
                throw new IllegalArgumentException("Argument not a hex string: " + hexStringFinal);
            }

            bytes = new byte[stringLength / 2];

            // Each pair of digits is one byte: the high digit shifted left by 4, plus the low
            // digit. For example, "bc" gives 11*16 + 12 = 188, stored as (byte) -68.
            for (int index = 0; index < stringLength; index += 2) {
                bytes[index / 2] = (byte) ((Character.digit(hexStringFinal.charAt(index), 16) << 4)
                        + Character.digit(hexStringFinal.charAt(index + 1), 16));
            }
        } else {
            bytes = new byte[0];
        }

        return bytes;
    }

    /**
     * Replaces all instances of the entries provided in the replacements in the string. The replacements entry key is
     * the regular expression to match against the string, and the value is the replacement String.
     *
     * @param string            String to be replaced
     * @param replacements      Map with pairs of regular expression and replacement values
     * @param treatAsLiterals   specifies if the replacements' values should be treated as literals or as regular
     *                          expressions that can include special characters
     * @return String after the applications of the replacement rules
     * @throws java.util.regex.PatternSyntaxException If the provided regular expression pattern has invalid syntax
     */
    public static String applyReplacements(final String string, final Map<String, String> replacements,
                                           final boolean treatAsLiterals) throws PatternSyntaxException {
        String result = string;

        // A null or empty string or map changes nothing; a null string comes back as null.
        if (replacements != null && !replacements.isEmpty() && !StringUtil.isEmpty(result)) {
            // Each replacement runs on the output of the previous one, in the map's iteration
            // order.
            for (Map.Entry<String, String> replacementEntry : replacements.entrySet()) {
                String regex = replacementEntry.getKey();
                String replacement = replacementEntry.getValue();

                // Entries with an empty regex or an empty replacement are skipped, so matches can
                // never be replaced by nothing.
                if (StringUtil.isNotEmpty(regex) && StringUtil.isNotEmpty(replacement)) {
                    // Quoting escapes $ and \ in the replacement only. The key is always treated
                    // as a regex.
                    if (treatAsLiterals) {
                        replacement = Matcher.quoteReplacement(replacement);
                    }

                    final Pattern pattern = StringUtil.getPattern(regex);
                    final Matcher matcher = pattern.matcher(result);
                    result = matcher.replaceAll(replacement);
                }
            }
        }

        return result;
    }

    /**
     * Same as applying {@link #applyReplacements(String, java.util.Map, boolean)} with {@literal false} for
     * treatAsLiterals parameter
     */
    public static String applyReplacements(final String string, final Map<String, String> replacements)
            throws PatternSyntaxException {
        // With false, $1-style group references in the replacements are expanded.
        return applyReplacements(string, replacements, false);
    }

    private static Pattern getPattern(final String regex) throws PatternSyntaxException {
        Pattern result;

        synchronized (PATTERNS) {
            result = PATTERNS.get(regex);
        }

        if (result == null) {
            result = Pattern.compile(regex);

            synchronized (PATTERNS) {
                PATTERNS.put(regex, result);
            }
        }

        return result;
    }

    /**
     * A null string throws NullPointerException.
     */
    public static String base64UrlSafeEncode(final String string) {
        byte[] bytes;

        try {
            bytes = string.getBytes("UTF-8");
        } catch (UnsupportedEncodingException e) {
            throw new IllegalStateException(e);
        }

        return UrlSafeBase64.encode(bytes);
    }

    public static String base64UrlSafeDecode(final String string) {
        final byte[] decodedBytes = UrlSafeBase64.decode(string);

        try {
            return new String(decodedBytes, "UTF-8");
        } catch (UnsupportedEncodingException e) {
            throw new IllegalStateException(e);
        }
    }

    /**
     * Strictly this static utility method has nothing to do with the methods of this class, but it is a very useful
     * utility method for string coercion.
     *
     * @param string String to be coerced to EMPTY if null!
     *
     * @return The given string if string is not null, EMPTY otherwise
     */
    public static final String coerceToEmptyIfNull(final String string) {
        return string != null ? string : EMPTY;
    }

    /**
     * Tells whether or not a String starts with either of the two following prefixes:
     *
     * <ul>
     *  <li>http://</li>
     *  <li>https://</li>
     * </ul>
     *
     * @param string the string to check, may be null
     *
     * @return true if the string has either http:// or https:// prepended to it, false otherwise
     */
    public static boolean hasHttpOrHttpsUrlSpecificationPrefix(final String string) {
        return (string != null && (hasHttpUrlSpecificationPrefixInternal(string) ||
                hasHttpsUrlSpecificationPrefixInternal(string)));
    }

    /**
     * Tells whether or not a String starts with the following prefix:
     *
     * <ul>
     *  <li>http://</li>
     * </ul>
     *
     * @param string the string to check, may be null
     *
     * @return true if the string has http:// prepended to it, false otherwise
     */
    public static boolean hasHttpUrlSpecificationPrefix(final String string) {
        return (string != null && hasHttpUrlSpecificationPrefixInternal(string));
    }

    /**
     * Tells whether or not a String starts with the following prefix:
     *
     * <ul>
     *  <li>https://</li>
     * </ul>
     *
     * @param string the string to check, may be null
     *
     * @return true if the string has https:// prepended to it, false otherwise
     */
    public static boolean hasHttpsUrlSpecificationPrefix(final String string) {
        return (string != null && hasHttpsUrlSpecificationPrefixInternal(string));
    }

    /**
     * Splits "a=1,b=2" into {a=1, b=2}. A pair without a value, such as "c" or "=1", is skipped.
     * Extra parts, as in "a=1=2", are dropped, and a repeated key keeps its last value. A null
     * argument throws NullPointerException.
     */
    public static Map<String, String> convertPropertiesStringToMap(final String paymentProperties) {
        final StringTokenizer stringTokenizer = new StringTokenizer(paymentProperties, ",");
        Map<String, String> properties = new HashMap<String, String>();

        while (stringTokenizer.hasMoreTokens()) {
            try {
                final StringTokenizer pair = new StringTokenizer(stringTokenizer.nextToken(), "=");
                properties.put(pair.nextToken(), pair.nextToken());
            } catch (Exception ignored) {
            }
        }
        return properties;
    }

    private static boolean hasHttpUrlSpecificationPrefixInternal(final String string) {
        return (string.length() >= HTTP_URL_SPECIFICATION_PREFIX_LENGTH
                && string.substring(0, HTTP_URL_SPECIFICATION_PREFIX_LENGTH).equalsIgnoreCase(HTTP_URL_SPECIFICATION_PREFIX));
    }

    private static boolean hasHttpsUrlSpecificationPrefixInternal(final String string) {
        return (string.length() >= HTTPS_URL_SPECIFICATION_PREFIX_LENGTH
                && string.substring(0, HTTPS_URL_SPECIFICATION_PREFIX_LENGTH).equalsIgnoreCase(HTTPS_URL_SPECIFICATION_PREFIX));
    }

    /**
     * Keeps the last tailLength characters behind five asterisks: "1234567890" with 4 gives
     * "*****7890". If the string is not longer than tailLength, only "*****" is returned. Null and
     * empty strings come back unchanged.
     */
    public static String showOnlyTail(String str, final int tailLength) {
        if (!isEmpty(str)) {
            final String hiddenMask = "*****";
            final int strLength = str.length();
            if (strLength > tailLength) {
                str = hiddenMask + str.substring(strLength - tailLength);
            } else {
                str = hiddenMask;
            }
        }
        return str;
    }

}
