/*
 * Carries one payment choice for placing an order: account id, a card, installment count and
 * payment id. Each is exposed to Gson under the key shown beside it. The card field holds a
 * CreditCardParameter but uses the JSON key CreditCard.
 */
package br.com.mibevel.provider.model;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class PlaceOrderParameter {

    public PlaceOrderParameter() {

    }

    @Expose
    @SerializedName("AccountId")
    private String AccountId;

    @Expose
    @SerializedName("CreditCard")
    private CreditCardParameter CreditCard;

    /**
     * Boxed Integer, so an absent key leaves it null rather than 0; PaymentId below behaves the
     * same way.
     */
    @Expose
    @SerializedName("Installments")
    private Integer Installments;

    @Expose
    @SerializedName("PaymentId")
    private Integer PaymentId;

    public String getAccountId() {
        return AccountId;
    }

    public CreditCardParameter getCreditCard() {
        return CreditCard;
    }

    public Integer getInstallments() {
        return Installments;
    }

    public Integer getPaymentId() {
        return PaymentId;
    }

    public void setAccountId(String accountId) {
        AccountId = accountId;
    }

    public void setCreditCard(CreditCardParameter creditCard) {
        CreditCard = creditCard;
    }

    public void setInstallments(Integer installments) {
        Installments = installments;
    }

    public void setPaymentId(Integer paymentId) {
        PaymentId = paymentId;
    }

}
