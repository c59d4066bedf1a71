/*
 * Maps display modes to integer codes. Gson reads and writes each constant by its numeric string
 * name, and fromInt turns a raw code back into a constant.
 */
package br.com.mibevel.provider.enumeration;

import com.google.gson.annotations.SerializedName;

public enum DisplayEnum {

    @SerializedName("0")
    Grid(0),

    @SerializedName("1")
    Column(1),

    @SerializedName("2")
    List(2);

    private int _value;

    DisplayEnum(int Value) {
        this._value = Value;
    }

    /**
     * Scans the constants one by one. An unmatched code such as 5 returns null.
     */
    public static DisplayEnum fromInt(int value) {
        for (DisplayEnum CartEnum : DisplayEnum.values()) {
            if (CartEnum.getValue() == value) {
                return CartEnum;
            }
        }
        return null;
    }

    public int getValue() {
        return _value;
    }
}
