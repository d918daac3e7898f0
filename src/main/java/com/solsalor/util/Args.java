package com.solsalor.util;

/**
 * Handles verification when a method receives input from outside.
 * For non-parameter internal checks, use assert.
 */
public class Args {

    private static final String CAN_NOT_BE_NULL = "' can not be null!";
    private static final String ARGUMENT = "Argument '";
    private static final String IS_OUTSIDE_VALID_RANGE = "' is outside valid range!";

    /**
     * Throws {@link IllegalArgumentException} if input is null.
     *
     * @param input    The object to be verified
     * @param inputStr Name of the object to be verified
     * @throws IllegalArgumentException if input is null
     */
    public static void notNull(final Object input, final String inputStr) {
        // The name is checked first, so a null name is reported even when the input is present.
        if (inputStr == null) {
            throw new IllegalArgumentException(getNotNullMsg("name"));
        }

        if (input == null) {
            throw new IllegalArgumentException(getNotNullMsg(inputStr));
        }
    }

    static String getNotNullMsg(final String name) {
        if (name == null) {
            throw new IllegalArgumentException(getNotNullMsg("name"));
        }

        // For example, name "bytes" gives "Argument 'bytes' can not be null!".
        return new StringBuilder().append(ARGUMENT).append(name).append(CAN_NOT_BE_NULL).toString();
    }

    /**
     * The floor is exclusive: moreThan(0, 0, n) throws and moreThan(1, 0, n) passes.
     */
    public static void moreThan(final int input, final int floor, final String name) {
        if (input <= floor) {
            throw new IllegalArgumentException(new StringBuilder().append(ARGUMENT).append(name)
                    .append(IS_OUTSIDE_VALID_RANGE).toString());
        }
    }

    public static void lessThan(final int input, final int roof, final String name) {
        if (input >= roof) {
            throw new IllegalArgumentException(new StringBuilder().append(ARGUMENT).append(name)
                    .append(IS_OUTSIDE_VALID_RANGE).toString());
        }
    }

    /**
     * Both bounds are exclusive. With floor 0 and roof 10, values 1 to 9 pass; 0 and 10 throw.
     */
    public static void inRange(final int input, final int floor, final int roof, final String name) {
        if (input <= floor || input >= roof) {
            throw new IllegalArgumentException(new StringBuilder().append(ARGUMENT).append(name)
                    .append(IS_OUTSIDE_VALID_RANGE).toString());
        }
    }

    /**
     * Null-safe: two nulls are equal, and null never equals a non-null value.
     */
    public static boolean equals(Object obj1, Object obj2) {
        return obj1 == null ? obj2 == null : obj1.equals(obj2);
    }

}
