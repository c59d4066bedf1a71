/*
 * Gson-mapped account entry holding a card number, an id, and a payment system id and name, all as
 * strings under capitalised JSON keys. It has no logic: setters replace fields one at a time, and
 * a key missing from the JSON leaves its field null.
 */
package br.com.mibevel.provider.model;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class AvailableAccount {
    @Expose
    @SerializedName("CardNumber")
    private String CardNumber;

    @Expose
    @SerializedName("Id")
    private String Id;

    @Expose
    @SerializedName("PaymentSystemId")
    private String PaymentSystemId;

    @Expose
    @SerializedName("PaymentSystemName")
    private String PaymentSystemName;

    public String getCardNumber() {
        return CardNumber;
    }

    public String getId() {
        return Id;
    }

    public String getPaymentSystemId() {
        return PaymentSystemId;
    }

    public String getPaymentSystemName() {
        return PaymentSystemName;
    }

    public void setCardNumber(String cardNumber) {
        CardNumber = cardNumber;
    }

    public void setId(String id) {
        Id = id;
    }

    public void setPaymentSystemId(String paymentSystemId) {
        PaymentSystemId = paymentSystemId;
    }

    public void setPaymentSystemName(String paymentSystemName) {
        PaymentSystemName = paymentSystemName;
    }
}
