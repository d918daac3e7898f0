package com.solsalor.client.util;

public final class ActivationCodeHelper {

    private static final String XOR = "autorun";

    /**
     * Scrambles the last 5 hex digits of the given version by XOR and returns
     * the result as a hex string.
     */
    public static String scrambleActivationCode(long version) {
        // substring(length - 5) throws StringIndexOutOfBoundsException when the hex form has fewer
        // than five characters, i.e. for versions below 0x10000.
        String hexVersion = Long.toString(version, 16);

        // last 5 characters
        String stringValue = hexVersion.substring(hexVersion.length() - 5);

        // XOR
        StringBuilder result = new StringBuilder();
        int j = 0;
        for (int i = 0; i < stringValue.length(); i++) {
            // The key index wraps at the key length. With five input characters only the first
            // five key characters are used.
            result.append((char) (stringValue.charAt(i) ^ XOR.charAt(j)));
            j++;
            if (j == XOR.length()) {
                j = 0;
            }
        }

        // convert to bytes, and then from byte to heXadecimal
        byte[] utf8Bytes = result.toString().getBytes();
        result.setLength(0);
        String oneByte;
        for (int i = 0; i < utf8Bytes.length; i++) {
            oneByte = Integer.toHexString(utf8Bytes[i]);

            if (oneByte.length() < 2) {
                result.append("0");
            }
            result.append(oneByte);
        }
        return result.toString();
    }

    /**
     * Create expected activation code.
     */
    public static String createActivationCode(long version) {
        final int HEX_RADIX = 16;

        // convert version code to hex
        String hexVersion = Long.toString(version, HEX_RADIX);

        // get 5 last characters, not more, not less
        // --> activation code
        String sVersion = hexVersion.substring(hexVersion.length() - 5);

        // Example: 0x1234567 keeps "34567", which is 214375 in decimal. The maximum is 0xFFFFF =
        // 1048575, so % 1000000 can drop a leading 1.
        int version10 = Integer.parseInt(sVersion, HEX_RADIX);
        // --> decimal
        String sVersion10 = Integer.toString(version10 % 1000000);

        // padding
        while (sVersion10.length() < 6) {
            sVersion10 += "0";
        }
        return sVersion10;
    }

    /**
     * Check if the PIN code given by the user matches the given version code.
     * Both the PIN code and the version code are converted to activation codes
     * and those are compared.
     */
    public static boolean isCorrectPinCode(String pinCode, long version) {
        // The PIN is mapped exactly like a version. Any number sharing the last five hex digits
        // matches, and PINs below 0x10000 fail through the catch.
        long enteredCode;
        try {
            enteredCode = Long.valueOf(pinCode);
        } catch (NumberFormatException e1) {
            return false;
        }

        try {
            return ActivationCodeHelper.createActivationCode(enteredCode)
                    .equals(ActivationCodeHelper.createActivationCode(version));
        } catch (StringIndexOutOfBoundsException e) {
            return false;
        }
    }

}
