/*
 * Serializable, Gson-mapped set of card fields, number, holder name, due date and validation code,
 * together with an address id and a HashMoip value, all kept as plain strings with no checking.
 */
package br.com.mibevel.provider.model;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class CreditCardParameter implements Serializable {
    @Expose
    @SerializedName("AddressId")
    private String AddressId;
    @Expose
    @SerializedName("CardNumber")
    private String CardNumber;
    /**
     * Kept as text in whatever form the caller supplies; nothing here parses or validates it.
     */
    @Expose
    @SerializedName("DueDate")
    private String DueDate;
    @Expose
    @SerializedName("HashMoip")
    private String HashMoip;
    @Expose
    @SerializedName("HolderName")
    private String HolderName;
    /**
     * The code travels under the key ValidationCode, whereas CreditCard uses CVV, so one JSON body
     * does not fill both classes alike.
     */
    @Expose
    @SerializedName("ValidationCode")
    private String ValidationCode;

    public String getAddressId() {
        return this.AddressId;
    }

    public String getCardNumber() {
        return this.CardNumber;
    }

    public String getDueDate() {
        return this.DueDate;
    }

    public String getHashMoip() {
        return this.HashMoip;
    }

    public String getHolderName() {
        return this.HolderName;
    }

    public String getValidationCode() {
        return this.ValidationCode;
    }

    public void setAddressId(String addressId) {
        this.AddressId = addressId;
    }

    public void setCardNumber(String cardNumber) {
        this.CardNumber = cardNumber;
    }

    public void setDueDate(String dueDate) {
        this.DueDate = dueDate;
    }

    public void setHashMoip(String hashMoip) {
        this.HashMoip = hashMoip;
    }

    public void setHolderName(String holderName) {
        this.HolderName = holderName;
    }

    public void setValidationCode(String validationCode) {
        this.ValidationCode = validationCode;
    }
}
