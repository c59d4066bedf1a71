/*
 * Holds one order as read through Gson: ids, status, creation date, amounts, address, cart,
 * products, payments, packages and a transparent checkout object. The money values (freight, tax,
 * discounts, Total) are floats stored as given. Nothing here derives one from another, so Total is
 * not recomputed when the others change. The setters only replace fields, and the list setters
 * keep the caller's list instead of copying it.
 */
package br.com.mibevel.provider.model;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * Implements Serializable, so for Java serialization of an Order to work, every object held in its
 * fields must also be serializable.
 */
public class Order implements Serializable {

    @Expose
    @SerializedName("Freight")
    private float freight;

    @Expose
    @SerializedName("Tax")
    private float tax;

    @Expose
    @SerializedName("OpenInBrowserUrl")
    private String openInBrowserUrl;

    @Expose
    @SerializedName("Discounts")
    private float discounts;

    /**
     * Kept as the raw string from JSON. No date parsing happens here, so callers must parse it in
     * whatever format the server sends.
     */
    @Expose
    @SerializedName("CreateDate")
    private String CreateDate;

    @Expose
    @SerializedName("Status")
    private String Status;

    @Expose
    @SerializedName("StatusDescription")
    private String StatusDescription;

    @Expose
    @SerializedName("Address")
    private ClientAddress Address;

    @Expose
    @SerializedName("Total")
    private float Total;

    @Expose
    @SerializedName("CartId")
    private String CartId;

    @Expose
    @SerializedName("OrderId")
    private String OrderId;

    /**
     * Starts as an empty list, so an Order made by the constructor and never given products
     * returns an empty list. The other lists start null and need a null check.
     */
    @Expose
    @SerializedName("Products")
    private List<ProductWithExtendedWarranty> Products = new ArrayList<>();

    /**
     * The field has the same name as its type. Inside this class, this.Cart is the field, and Cart
     * in signatures is still the type.
     */
    @Expose
    @SerializedName("Cart")
    private Cart Cart;

    @Expose
    @SerializedName("PaymentData")
    private List<PaymentInfo> PaymentData;

    /**
     * No setter is declared for this list; it gets its value from deserialization.
     */
    @Expose
    @SerializedName("PaymentAuthorizationAppCollection")
    private List<DigitalsPaymentInfo> paymentAuthorizationAppCollection;

    /**
     * The qualified name here and the plain Package in getPackages and setPackages refer to the
     * same class, because a type in this package takes precedence over java.lang.Package.
     */
    @Expose
    @SerializedName("Packages")
    private List<br.com.mibevel.provider.model.Package> Packages;

    @Expose
    @SerializedName("TransparentCheckout")
    private TransparentCheckout TransparentCheckout;

    public Order() {

    }

    public ClientAddress getAddress() {
        return this.Address;
    }

    public Cart getCart() {
        return this.Cart;
    }

    public String getCartId() {
        return this.CartId;
    }

    public String getCreateDate() {
        return this.CreateDate;
    }

    public float getDiscounts() {
        return this.discounts;
    }

    public float getFreight() {
        return this.freight;
    }

    public String getOpenInBrowserUrl() {
        return this.openInBrowserUrl;
    }

    public String getOrderId() {
        return this.OrderId;
    }

    public List<Package> getPackages() {
        return this.Packages;
    }

    public List<DigitalsPaymentInfo> getPaymentAuthorizationAppCollection() {
        return paymentAuthorizationAppCollection;
    }

    public List<PaymentInfo> getPaymentData() {
        return this.PaymentData;
    }

    public List<ProductWithExtendedWarranty> getProducts() {
        return this.Products;
    }

    public String getStatus() {
        return this.Status;
    }

    public String getStatusDescription() {
        return this.StatusDescription;
    }

    public float getTax() {
        return this.tax;
    }

    public float getTotal() {
        return this.Total;
    }

    public TransparentCheckout getTransparentCheckout() {
        return this.TransparentCheckout;
    }

    public void setAddress(ClientAddress address) {
        this.Address = address;
    }

    public void setCart(Cart cart) {
        this.Cart = cart;
    }

    public void setCartId(String cartId) {
        this.CartId = cartId;
    }

    public void setCreateDate(String createDate) {
        this.CreateDate = createDate;
    }

    public void setDiscounts(float discounts) {
        this.discounts = discounts;
    }

    public void setFreight(float freight) {
        this.freight = freight;
    }

    public void setOpenInBrowserUrl(String openInBrowserUrl) {
        this.openInBrowserUrl = openInBrowserUrl;
    }

    public void setOrderId(String orderId) {
        this.OrderId = orderId;
    }

    public void setPackages(List<Package> packages) {
        this.Packages = packages;
    }

    public void setPaymentData(List<PaymentInfo> paymentData) {
        this.PaymentData = paymentData;
    }

    /**
     * Passing null here removes the empty-list default, so getProducts can then return null.
     */
    public void setProducts(List<ProductWithExtendedWarranty> products) {
        this.Products = products;
    }

    public void setStatus(String status) {
        this.Status = status;
    }

    public void setStatusDescription(String statusDescription) {
        this.StatusDescription = statusDescription;
    }

    public void setTax(float tax) {
        this.tax = tax;
    }

    public void setTotal(float total) {
        this.Total = total;
    }

    public void setTransparentCheckout(TransparentCheckout transparentCheckout) {
        this.TransparentCheckout = transparentCheckout;
    }
}
