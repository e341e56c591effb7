// Stand-in for Adobe AIR's runtime (its Java API for native extensions), which cannot be had here.
package com.adobe.fre;

/** An ActionScript value handed to a native function. */
public class FREObject {
    private final Object value;

    private FREObject(Object value) {
        this.value = value;
    }

    public static FREObject newObject(int value) {
        return new FREObject(value);
    }

    public static FREObject newObject(boolean value) {
        return new FREObject(value);
    }

    /** @throws IllegalStateException when the value is not an int */
    public int getAsInt() {
        if (!(value instanceof Integer)) {
            throw new IllegalStateException("type mismatch: " + value + " is not an int");
        }
        return (Integer) value;
    }

    /** @throws IllegalStateException when the value is not a Boolean */
    public boolean getAsBool() {
        if (!(value instanceof Boolean)) {
            throw new IllegalStateException("type mismatch: " + value + " is not a Boolean");
        }
        return (Boolean) value;
    }
}
