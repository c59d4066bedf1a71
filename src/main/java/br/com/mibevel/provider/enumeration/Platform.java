/*
 * Platform codes 0 to 3, which Gson writes as their numeric strings. fromInt returns the constant
 * whose value equals the code, or null when none matches, so callers must check the result.
 */
package br.com.mibevel.provider.enumeration;

import com.google.gson.annotations.SerializedName;

public enum 
Platform {
    @SerializedName("0")
    Todos(0),

    @SerializedName("1")
    IOs(1),

    @SerializedName("2")
    Android(2),

    @SerializedName("3")
    Unknown(3);

    private int _value;

    Platform(int Value) {
        this._value = Value;
    }

    public static Platform fromInt(int value) {
        for (Platform platform : Platform.values()) {
            if (platform.getValue() == value) {
                return platform;
            }
        }
        return null;
    }

    public int getValue() {
        return _value;
    }
}
