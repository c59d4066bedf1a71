/*
 * One cart line as Gson maps it: product and SKU ids, name, image, quantity, prices, measurement
 * data, gift and pre-sale details, plus a local selection flag. Exposed fields use JSON keys
 * identical to their names. Prices arrive both as strings (Price, ListPrice) and as floats
 * (DPrice, MeasurementPrice). The accessors return each one in the type it was received, without
 * converting.
 */
package br.com.mibevel.provider.model;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class ProductInCart {

    @Expose
    @SerializedName("Availability")
    private String Availability;
    /**
     * Float price with a getter but no setter, so it is filled only through deserialization.
     */
    @Expose
    @SerializedName("DPrice")
    private float DPrice;
    @Expose
    @SerializedName("Id")
    private String Id;
    @Expose
    @SerializedName("Image")
    private String Image;
    /**
     * Boxed Boolean that isGift returns as is, so it may be null. Unboxing it directly in a
     * condition would then throw a NullPointerException.
     */
    @Expose
    @SerializedName("IsGift")
    private Boolean IsGift;
    @Expose
    @SerializedName("ListPrice")
    private String ListPrice;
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
    @Expose
    @SerializedName("PreSaleDate")
    private String PreSaleDate;
    @Expose
    @SerializedName("Price")
    private String Price;
    @Expose
    @SerializedName("ProductId")
    private String ProductId;
    @Expose
    @SerializedName("ProductKey")
    private String ProductKey;
    /**
     * Boxed Integer, so it is null when the Quantity key is absent.
     */
    @Expose
    @SerializedName("Quantity")
    private Integer Quantity;
    @Expose
    @SerializedName("SkuId")
    private String SkuId;
    @Expose
    @SerializedName("SkuName")
    private String SkuName;

    private boolean selected = true;

    public String getAvailability() {
        return Availability;
    }

    public float getDPrice() {
        return DPrice;
    }

    public String getId() {
        return Id;
    }

    public String getImage() {
        return Image;
    }

    public String getListPrice() {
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

    public String getPreSaleDate() {
        return PreSaleDate;
    }

    public String getPrice() {
        return Price;
    }

    public String getProductId() {
        return ProductId;
    }

    public String getProductKey() {
        return ProductKey;
    }

    public Integer getQuantity() {
        return Quantity;
    }

    public String getSkuId() {
        return SkuId;
    }

    public String getSkuName() {
        return SkuName;
    }

    /**
     * Named like a boolean check but returns the boxed field, so the result can be null.
     */
    public Boolean isGift() {
        return IsGift;
    }

    public boolean isSelected() {
        return selected;
    }

    public void setAvailability(String availability) {
        Availability = availability;
    }

    public void setId(String id) {
        Id = id;
    }

    public void setImage(String image) {
        Image = image;
    }

    public void setIsGift(Boolean gift) {
        IsGift = gift;
    }

    public void setListPrice(String listPrice) {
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

    public void setPreSaleDate(String preSaleDate) {
        PreSaleDate = preSaleDate;
    }

    public void setPrice(String price) {
        Price = price;
    }

    public void setProductId(String productId) {
        ProductId = productId;
    }

    public void setProductKey(String productKey) {
        ProductKey = productKey;
    }

    public void setQuantity(Integer quantity) {
        Quantity = quantity;
    }

    public void setSelected(boolean selected) {
        this.selected = selected;
    }

    public void setSkuId(String skuId) {
        SkuId = skuId;
    }

    public void setSkuName(String skuName) {
        SkuName = skuName;
    }

}
