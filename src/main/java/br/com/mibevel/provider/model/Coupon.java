/*
 * Serializable, Gson-mapped coupon linked to a cart through CartId, holding its code and a float
 * Value whose sense is set by the IsPercentual flag.
 */
package br.com.mibevel.provider.model;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class Coupon implements Serializable {
    @Expose
    @SerializedName("CartId")
    private String CartId;
    @Expose
    @SerializedName("Code")
    private String Code;
    /**
     * Exposed as isPercentual() and setIsPercentual(); Gson reads the field itself, so the JSON
     * key IsPercentual decides the value, and a missing key gives false.
     */
    @Expose
    @SerializedName("IsPercentual")
    private boolean IsPercentual;
    @Expose
    @SerializedName("Value")
    private float Value;

    public String getCartId() {
        return this.CartId;
    }

    public String getCode() {
        return this.Code;
    }

    public float getValue() {
        return this.Value;
    }

    public boolean isPercentual() {
        return this.IsPercentual;
    }

    public void setCartId(String cartId) {
        this.CartId = cartId;
    }

    public void setCode(String code) {
        this.Code = code;
    }

    public void setIsPercentual(boolean isPercentual) {
        this.IsPercentual = isPercentual;
    }

    public void setValue(float value) {
        this.Value = value;
    }
}
