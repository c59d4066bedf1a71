/*
 * Carries an employee's code, cart id and name as a Serializable Gson model with plain getters and
 * setters and no checks. The name field is lower-case in Java but is read and written under the
 * JSON key Name.
 */
package br.com.mibevel.provider.model;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

@SuppressWarnings("unused")
public class Employee implements Serializable {
    @Expose
    @SerializedName("Code")
    private String Code;
    @Expose
    @SerializedName("CartId")
    private String CartId;
    @Expose
    @SerializedName("Name")
    private String name;

    public String getCartId() {
        return CartId;
    }

    public String getCode() {
        return Code;
    }

    public String getName() {
        return name;
    }

    public void setCartId(String cartId) {
        CartId = cartId;
    }

    public void setCode(String code) {
        Code = code;
    }

    public void setName(String name) {
        this.name = name;
    }
}
