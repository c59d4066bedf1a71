/*
 * Order-placement body holding a cart id, a list of credit cards and a reCAPTCHA token, mapped to
 * JSON by Gson.
 */
package br.com.mibevel.provider.model;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.List;

public class PlaceOrder {

    public PlaceOrder() {

    }

    @Expose
    @SerializedName("CartId")
    private String CartId;

    @Expose
    @SerializedName("CreditCards")
    private List<CreditCard> CreditCards;

    @SerializedName("RecaptchaToken")
    private String recaptchaToken;

    public String getCartId() {
        return CartId;
    }

    public List<CreditCard> getCreditCards() {
        return CreditCards;
    }

    public void setCartId(String cartId) {
        CartId = cartId;
    }

    public void setCreditCards(List<CreditCard> creditCards) {
        CreditCards = creditCards;
    }

    public void setRecaptchaToken(String recaptchaToken) {
        this.recaptchaToken = recaptchaToken;
    }

}
