package com.solsalor.shared.wrapped;

/**
 * POJO to hold one text of a wrapped skin: its key and value
 */
public class WrappedText {

    private final String key;
    private final String value;

    public WrappedText(String key, String value) {
        this.key = key;
        this.value = value;
    }

    public String getKey() {
        return key;
    }

    public String getValue() {
        return value;
    }

    @Override
    public String toString() {
        return "WrappedText [key=" + key + ", value=" + value + "]";
    }
}
