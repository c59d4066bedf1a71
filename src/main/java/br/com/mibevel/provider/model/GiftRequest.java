/*
 * Groups a cart id, a gift id and a list of GiftItem entries into one JSON body through Gson; the
 * accessors hold values without any checks.
 */
package br.com.mibevel.provider.model;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.List;

public class GiftRequest {
    @SerializedName("CartId")
    @Expose
    private String CartId;

    @SerializedName("GiftId")
    @Expose
    private String GiftId;

    /**
     * Gson fills this from the Items array, and it stays null when the key is absent.
     */
    @SerializedName("Items")
    @Expose
    private List<GiftItem> Items;

    public String getCartId() {
        return CartId;
    }

    public String getGiftId() {
        return GiftId;
    }

    public List<GiftItem> getItems() {
        return Items;
    }

    public void setCartId(String cartId) {
        CartId = cartId;
    }

    public void setGiftId(String giftId) {
        GiftId = giftId;
    }

    /**
     * Stores the caller's list reference itself, so later changes to that list show up in this
     * request.
     */
    public void setItems(List<GiftItem> items) {
        Items = items;
    }
}
