/*
 * Describes a gift offer with its id, an available quantity and the cart items that can be picked
 * as the gift, as a Serializable Gson model.
 */
package br.com.mibevel.provider.model;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.List;

@SuppressWarnings("unused")
public class Gift implements Serializable {
    /**
     * A primitive int, so a missing JSON value reads as 0. Nothing here ties it to the size of
     * AvailableItems.
     */
    @Expose
    @SerializedName("AvailableQuantity")
    private int AvailableQuantity;
    @Expose
    @SerializedName("Id")
    private String Id;
    @Expose
    @SerializedName("AvailableItems")
    private List<CartItem> AvailableItems;

    public List<CartItem> getAvailableItems() {
        return AvailableItems;
    }

    public int getAvailableQuantity() {
        return AvailableQuantity;
    }

    public String getId() {
        return Id;
    }

    public void setAvailableItems(List<CartItem> availableItems) {
        AvailableItems = availableItems;
    }

    public void setAvailableQuantity(int availableQuantity) {
        AvailableQuantity = availableQuantity;
    }

    public void setId(String id) {
        Id = id;
    }
}
