/*
 * Pairs a list of cart items with a client address as the two JSON fields Products and Address,
 * with plain getters and setters and no checks or derived values.
 */
package br.com.mibevel.provider.model;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.List;

@SuppressWarnings("unused")
public class FreightSimulation {
    @Expose
    @SerializedName("Products")
    private List<CartItem> Products;
    @Expose
    @SerializedName("Address")
    private ClientAddress Address;

    public ClientAddress getAddress() {
        return Address;
    }

    public List<CartItem> getProducts() {
        return Products;
    }

    public void setAddress(ClientAddress address) {
        Address = address;
    }

    public void setProducts(List<CartItem> products) {
        Products = products;
    }
}
