/*
 * Gson-mapped order detail: delivery address, product list, id, and money figures kept twice, as
 * Discount, Shipping, Subtotal and Total strings and as DDiscount and DShipping floats.
 */
package br.com.mibevel.provider.model;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;
import java.util.List;

public class Detail {
    @Expose
    @SerializedName("Address")
    private ClientAddress Address;
    /**
     * Float twins of the Discount and Shipping strings; the two forms are set separately and
     * nothing keeps them in step.
     */
    @Expose
    @SerializedName("DDiscount")
    private float DDiscount;
    @Expose
    @SerializedName("DShipping")
    private float DShipping;
    @Expose
    @SerializedName("Discount")
    private String Discount;
    /**
     * Declared Object, so Gson fills it with whatever the JSON holds, a Double for a number or a
     * String for text.
     */
    @Expose
    @SerializedName("Id")
    private Object Id;
    /**
     * Starts as an empty list, so getProducts gives an empty list when the JSON lacks Products;
     * setProducts can still store null.
     */
    @Expose
    @SerializedName("Products")
    private List<Product> Products = new ArrayList<>();
    @Expose
    @SerializedName("Shipping")
    private String Shipping;
    @Expose
    @SerializedName("Subtotal")
    private String Subtotal;
    @Expose
    @SerializedName("Total")
    private String Total;

    public ClientAddress getAddress() {
        return this.Address;
    }

    public float getDDiscount() {
        return this.DDiscount;
    }

    public float getDShipping() {
        return this.DShipping;
    }

    public String getDiscount() {
        return this.Discount;
    }

    public Object getId() {
        return this.Id;
    }

    public List<Product> getProducts() {
        return this.Products;
    }

    public String getShipping() {
        return this.Shipping;
    }

    public String getSubtotal() {
        return this.Subtotal;
    }

    public String getTotal() {
        return this.Total;
    }

    public void setAddress(ClientAddress clientAddress) {
        this.Address = clientAddress;
    }

    public void setDDiscount(float dDiscount) {
        this.DDiscount = dDiscount;
    }

    public void setDShipping(float dShipping) {
        this.DShipping = dShipping;
    }

    public void setDiscount(String discount) {
        this.Discount = discount;
    }

    public void setId(Object id) {
        this.Id = id;
    }

    public void setProducts(List<Product> list) {
        this.Products = list;
    }

    public void setShipping(String shipping) {
        this.Shipping = shipping;
    }

    public void setSubtotal(String subtotal) {
        this.Subtotal = subtotal;
    }

    public void setTotal(String total) {
        this.Total = total;
    }
}
