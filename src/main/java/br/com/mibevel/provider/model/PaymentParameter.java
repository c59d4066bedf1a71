/*
 * Holds one payment's data: account, billing address, installment count and payment id, plus a
 * card, a type string and the chosen payment system. The first four fields carry @Expose and a
 * JSON key, so Gson reads and writes them under those keys. The last three have neither
 * annotation, so a Gson instance that requires @Expose leaves them out. The class has no behavior
 * beyond plain getters and setters.
 */
package br.com.mibevel.provider.model;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class PaymentParameter implements Serializable {

    @Expose
    @SerializedName("AccountId")
    private String AccountId;

    /**
     * Named billingAddress in Java but read and written under the JSON key Address.
     */
    @Expose
    @SerializedName("Address")
    private ClientAddress billingAddress;

    @Expose
    @SerializedName("Installments")
    private Integer Installments;

    @Expose
    @SerializedName("PaymentId")
    private Integer PaymentId;

    private CreditCardParameter creditCardParameter;

    private String PaymentType;

    private PaymentSystem paymentSystem;

    public String getAccountId() {
        return AccountId;
    }

    public ClientAddress getBillingAddress() {
        return billingAddress;
    }

    public CreditCardParameter getCreditCardParameter() {
        return creditCardParameter;
    }

    public Integer getInstallments() {
        return Installments;
    }

    public Integer getPaymentId() {
        return PaymentId;
    }

    public PaymentSystem getPaymentSystem() {
        return paymentSystem;
    }

    public String getPaymentType() {
        return PaymentType;
    }

    public void setAccountId(String accountId) {
        AccountId = accountId;
    }

    public void setBillingAddress(ClientAddress billingAddress) {
        this.billingAddress = billingAddress;
    }

    public void setCreditCardParameter(CreditCardParameter creditCardParameter) {
        this.creditCardParameter = creditCardParameter;
    }

    public void setInstallments(Integer installments) {
        Installments = installments;
    }

    public void setPaymentId(Integer paymentId) {
        PaymentId = paymentId;
    }

    public void setPaymentSystem(PaymentSystem paymentSystem) {
        this.paymentSystem = paymentSystem;
    }

    public void setPaymentType(String paymentType) {
        PaymentType = paymentType;
    }
}
