/*
 * Holds one cart line as exchanged through Gson: identifiers, prices, quantity, seller, freight
 * and delivery choices, attachments, offerings, image, categories and nested bundle items of the
 * same type. Gson runs the no-argument constructor before filling fields, so the defaults set
 * there remain for any key missing from the JSON. Getters and setters pass values through
 * unchanged and without copies. lastQuantity is the one field with no Gson annotation and is
 * changed only through setLastQuantity. Java serialization writes the whole item, nested Bundles
 * included.
 */
package br.com.mibevel.provider.model;

import androidx.annotation.NonNull;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

@SuppressWarnings ({"unused", "WeakerAccess"})
public class CartItem implements Serializable {

    // Lacks @Expose, so a Gson set to exclude unexposed fields skips it; AvailableAttachments,
    // Subscription and UniqueId below are in the same position.
    @SerializedName("Brand")
    private String Brand;

    // Items of this same class, so a bundle entry can carry its own Bundles; null when the key is
    // absent.
    @Expose
    @SerializedName("Bundles")
    private List<CartItem> Bundles;

    @Expose
    @SerializedName("CartId")
    private String CartId;

    @Expose
    @SerializedName("FreightIds")
    private List<String> FreightIds;

    @Expose
    @SerializedName("Id")
    private String Id;

    @Expose
    @SerializedName("IsGift")
    private boolean IsGift;

    @Expose
    @SerializedName("ListPrice")
    private float ListPrice;

    @Expose
    @SerializedName("Measurement")
    private String Measurement;

    @Expose
    @SerializedName("MeasurementPrice")
    private float MeasurementPrice;

    @Expose
    @SerializedName("MeasurementUnit")
    private String MeasurementUnit;

    @Expose
    @SerializedName("Name")
    private String Name;

    // Boxed Integer, so a missing key leaves null, which getPosition then cannot unbox.
    @Expose
    @SerializedName("Position")
    private Integer Position;

    @Expose
    @SerializedName("Price")
    private float Price;

    // Primitive, so a missing "Quantity" key leaves 0; the same holds for SelectedDeliveryWindowId
    // and the float prices.
    @Expose
    @SerializedName("Quantity")
    private int Quantity;

    @Expose
    @SerializedName("RealId")
    private String RealId;

    @Expose
    @SerializedName("Selected")
    private boolean Selected;

    @Expose
    @SerializedName("SelectedFreightId")
    private String SelectedFreightId;

    @Expose
    @SerializedName("SelectedDeliveryWindowId")
    private int SelectedDeliveryWindowId;

    @Expose
    @SerializedName("SellerId")
    private String SellerId;

    @Expose
    @SerializedName("SellerName")
    private String SellerName;

    @Expose
    @SerializedName("SkuId")
    private String SkuId;

    @Expose
    @SerializedName("SkuName")
    private String SkuName;

    @Expose
    @SerializedName("Attachments")
    private List<DTOCartItemAttachment> attachments;

    @SerializedName("AvailableAttachments")
    private List<DTOCartItemAvailableAttachment> availableAttachments;

    @Expose
    @SerializedName("Offerings")
    private List<Offering> Offerings;

    @SerializedName("Subscription")
    private DTOCartItemSubscription subscription;

    @Expose
    @SerializedName("Image")
    private Image Image;

    // Filled from the "UnavailableFreightInPickUpPoint" key. The constructor starts it at true,
    // which stays when that key is missing, while a JSON null replaces it with null.
    @Expose
    @SerializedName("UnavailableFreightInPickUpPoint")
    private Boolean AvailableFreightInPickUpPoint;

    // Public and mutable from outside as well as through Gson; false unless the JSON says
    // otherwise.
    @Expose
    @SerializedName("NotRemovableFromCart")
    public boolean notRemovableFromCart;

    @Expose
    @SerializedName("Category")
    private String category;

    @Expose
    @SerializedName("Categories")
    private List<String> categories;

    // @NonNull is only an annotation here. The constructor's "" covers a missing key, but Gson
    // writes a JSON null into a non-primitive field, so null can still be stored.
    @SerializedName("UniqueId")
    @NonNull
    private String uid;

    // No Gson annotations. Gson would use the name lastQuantity as its key unless unexposed fields
    // are excluded. It starts at 0 and is independent of Quantity within this class.
    private int lastQuantity;

    // Sets the defaults Gson leaves untouched for missing keys: empty uid and category, an empty
    // mutable categories list, AvailableFreightInPickUpPoint true and lastQuantity 0.
    public CartItem () {
        uid = "";
        notRemovableFromCart = false;
        category = "";
        categories = new ArrayList<>();
        AvailableFreightInPickUpPoint = true;
        lastQuantity = 0;
    }

    public List<DTOCartItemAttachment> getAttachments() {
        return attachments;
    }

    public List<DTOCartItemAvailableAttachment> getAvailableAttachments() {
        return availableAttachments;
    }

    public Boolean getAvailableFreightInPickUpPoint() {
        return AvailableFreightInPickUpPoint;
    }

    public String getBrand() {
        return Brand;
    }

    public List<CartItem> getBundles() {
        return Bundles;
    }

    public String getCartId() {
        return CartId;
    }

    public List<String> getCategories() {
        return categories;
    }

    public String getCategory() {
        return category;
    }

    public List<String> getFreightIds() {
        return FreightIds;
    }

    public String getId() {
        return Id;
    }

    public Image getImage() {
        return Image;
    }

    public int getLastQuantity () {
        return lastQuantity;
    }

    public float getListPrice() {
        return ListPrice;
    }

    public String getMeasurement() {
        return Measurement;
    }

    public float getMeasurementPrice() {
        return MeasurementPrice;
    }

    public String getMeasurementUnit() {
        return MeasurementUnit;
    }

    public String getName() {
        return Name;
    }

    public List<Offering> getOfferings() {
        return Offerings;
    }

    // Unboxes Position, so this throws NullPointerException when neither the JSON nor setPosition
    // supplied a value.
    public int getPosition() {
        return Position;
    }

    public float getPrice() {
        return Price;
    }

    public int getQuantity() {
        return Quantity;
    }

    public String getRealId() {
        return RealId;
    }

    public int getSelectedDeliveryWindowId() {
        return SelectedDeliveryWindowId;
    }

    public String getSelectedFreightId() {
        return SelectedFreightId;
    }

    public String getSellerId() {
        return SellerId;
    }

    public String getSellerName() {
        return SellerName;
    }

    public String getSkuId() {
        return SkuId;
    }

    public String getSkuName() {
        return SkuName;
    }

    public DTOCartItemSubscription getSubscription() {
        return subscription;
    }

    @NonNull
    public String getUid () {
        return uid;
    }

    public boolean isGift() {
        return IsGift;
    }

    public boolean isSelected() {
        return Selected;
    }

    public void setAttachments(List<DTOCartItemAttachment> attachments) {
        this.attachments = attachments;
    }

    public void setAvailableAttachments(List<DTOCartItemAvailableAttachment> availableAttachments) {
        this.availableAttachments = availableAttachments;
    }

    // Accepts null, which getAvailableFreightInPickUpPoint then returns as is.
    public void setAvailableFreightInPickUpPoint(Boolean availableFreightInPickUpPoint) { this.AvailableFreightInPickUpPoint = availableFreightInPickUpPoint; }

    public void setBrand(String brand) {
        Brand = brand;
    }

    public void setBundles(List<CartItem> bundles) {
        Bundles = bundles;
    }

    public void setCartId(String cartId) {
        CartId = cartId;
    }

    public void setCategories(List<String> categories) {
        this.categories = categories;
    }

    public void setCategory(String category) {
        this.category = category;
    }

    public void setFreightIds(List<String> freightIds) {
        FreightIds = freightIds;
    }

    public void setId(String id) {
        Id = id;
    }

    public void setImage(Image image) {
        Image = image;
    }

    public void setIsGift(boolean isGift) {
        IsGift = isGift;
    }

    public void setLastQuantity (int newQty) {
        lastQuantity = newQty;
    }

    public void setListPrice(float listPrice) {
        ListPrice = listPrice;
    }

    public void setMeasurement(String measurement) {
        Measurement = measurement;
    }

    public void setMeasurementPrice(float measurementPrice) {
        MeasurementPrice = measurementPrice;
    }

    public void setMeasurementUnit(String measurementUnit) {
        MeasurementUnit = measurementUnit;
    }

    public void setName(String name) {
        Name = name;
    }

    public void setOfferings(List<Offering> offerings) {
        Offerings = offerings;
    }

    // Autoboxes the int into Position, after which getPosition returns it without the null case.
    public void setPosition(int position) {
        Position = position;
    }

    public void setPrice(float price) {
        Price = price;
    }

    public void setQuantity(int quantity) {
        Quantity = quantity;
    }

    public void setRealId(String realId) {
        RealId = realId;
    }

    public void setSelected(boolean selected) {
        Selected = selected;
    }

    public void setSelectedDeliveryWindowId(int selectedDeliveryWindowId) {
        SelectedDeliveryWindowId = selectedDeliveryWindowId;
    }

    public void setSelectedFreightId(String selectedFreightId) {
        SelectedFreightId = selectedFreightId;
    }

    public void setSellerId(String sellerId) {
        SellerId = sellerId;
    }

    public void setSellerName(String sellerName) {
        SellerName = sellerName;
    }

    public void setSkuId(String skuId) {
        SkuId = skuId;
    }

    public void setSkuName(String skuName) {
        SkuName = skuName;
    }

    public void setSubscription(DTOCartItemSubscription subscription) {
        this.subscription = subscription;
    }

    // The @NonNull parameter is checked by static analysis only; nothing here rejects null at run
    // time.
    public void setUid (@NonNull String uid) {
        this.uid = uid;
    }
}
