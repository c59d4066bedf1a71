/*
 * Request body naming a cart, its gift cards and the payments to add, mapped to the JSON keys
 * CartId, GiftCards and Payments. Equality and hashing use only the cart id and the payments list.
 */
package br.com.mibevel.provider.model;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.List;
import java.util.Objects;

public class PaymentRequest {

    public PaymentRequest() {
    }

    @Expose
    @SerializedName("CartId")
    private String cartId;

    @Expose
    @SerializedName("GiftCards")
    private List<GiftCard> giftCards;

    @Expose
    @SerializedName("Payments")
    private List<AddPayment> payments;

    /**
     * Equal only when the other object is a PaymentRequest whose cart id and payments list both
     * match; gift cards are ignored. List equality checks elements in order, so payments [a, b]
     * and [b, a] make two requests unequal.
     */
    @Override
    public boolean equals(Object object) {
        boolean areEqual = false;

        if (object instanceof PaymentRequest) {
            PaymentRequest other = (PaymentRequest) object;

            areEqual = other.getCartId().equals(cartId);

            if (!other.getPayments().equals(payments)) {
                areEqual = false;
            }
        }

        return areEqual;
    }

    @Override
    public int hashCode() {
        // Hashes the same two fields that equals compares, so equal requests get equal hashes.
        return Objects.hash(cartId, payments);
    }

    public String getCartId() {
        return cartId;
    }

    public List<GiftCard> getGiftCards() {
        return giftCards;
    }

    public List<AddPayment> getPayments() {
        return payments;
    }

    public void setCartId(String cartId) {
        this.cartId = cartId;
    }

    public void setGiftCards(List<GiftCard> giftCards) {
        this.giftCards = giftCards;
    }

    public void setPayments(List<AddPayment> payments) {
        this.payments = payments;
    }
}
