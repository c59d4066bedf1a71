/*
 * Shopping list integration codes 0 to 5, which Gson writes as numeric strings.
 */
package br.com.mibevel.provider.enumeration;

import com.google.gson.annotations.SerializedName;

public enum ShoppingListEnum {

    @SerializedName("0")
    None(0),

    @SerializedName("1")
    Organomix(1),

    @SerializedName("2")
    Wevo(2),

    @SerializedName("3")
    Vtex(3),

    @SerializedName("4")
    MIBEVEL(4),

    @SerializedName("5")
    OCC(5);
    private int _value;

    ShoppingListEnum(int Value) {
        this._value = Value;
    }

    /**
     * Unlike the sibling lookups, an unknown code falls back to None rather than null. For
     * example, fromInt(9) yields None, so callers never receive null from this method.
     */
    public static ShoppingListEnum fromInt(int value) {
        for (ShoppingListEnum shoppingListEnum : ShoppingListEnum.values()) {
            if (shoppingListEnum.getValue() == value) {
                return shoppingListEnum;
            }
        }
        return None;
    }

    public int getValue() {
        return _value;
    }
}
