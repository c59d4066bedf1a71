/*
 * Groups the freight options offered for one seller's cart items. It holds the options from JSON,
 * the chosen option, the items, and the seller's id and name.
 */
package br.com.mibevel.provider.model;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;
import java.util.List;

@SuppressWarnings("unused")
public class FreightBySeller {
    @Expose
    @SerializedName("AvailableFreights")
    private List<Freight> AvailableFreights;
    @Expose
    @SerializedName("SelectedFreight")
    private Freight SelectedFreight;
    /**
     * Starts as an empty list, so addCartItem can append right away. setCartItems replaces that
     * list with the one given, and getCartItems returns the live list, so changes made through
     * either are seen here.
     */
    @Expose
    @SerializedName("CartItems")
    private List<CartItem> CartItems = new ArrayList<>();
    @Expose
    @SerializedName("SellerId")
    private String SellerId;
    /**
     * Starts as an empty string and has no Gson annotations, so it is normally filled only through
     * setSellerName.
     */
    private String SellerName = "";

    public void addCartItem(CartItem item) {
        CartItems.add(item);
    }

    public List<Freight> getAvailableFreights() {
        return AvailableFreights;
    }

    public List<CartItem> getCartItems() {
        return CartItems;
    }

    public Freight getSelectedFreight() {
        return SelectedFreight;
    }

    public String getSellerId() {
        return SellerId;
    }

    public String getSellerName() {
        return SellerName;
    }

    public void setAvailableFreights(List<Freight> availableFreights) {
        AvailableFreights = availableFreights;
    }

    public void setCartItems(List<CartItem> cartItems) {
        CartItems = cartItems;
    }

    public void setSelectedFreight(Freight selectedFreight) {
        SelectedFreight = selectedFreight;
    }

    public void setSellerId(String sellerId) {
        SellerId = sellerId;
    }

    public void setSellerName(String sellerName) {
        SellerName = sellerName;
    }
}
