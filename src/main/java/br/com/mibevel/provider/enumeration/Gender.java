/*
 * Gender filter codes 0 to 2, which Gson writes as the strings "0" to "2". fromInt scans the
 * constants and returns null for any other code.
 */
package br.com.mibevel.provider.enumeration;

import com.google.gson.annotations.SerializedName;

public enum Gender {
    @SerializedName("0")
    All(0),

    @SerializedName("1")
    Male(1),

    @SerializedName("2")
    Female(2);

    private int _value;

    Gender(int Value) {
        this._value = Value;
    }

    public static Gender fromInt(int value) {
        for (Gender gender : Gender.values()) {
            if (gender.getValue() == value) {
                return gender;
            }
        }
        return null;
    }

    public int getValue() {
        return _value;
    }
}
