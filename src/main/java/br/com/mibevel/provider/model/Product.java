/*
 * Catalog product as Gson maps it: availability, names, prices, images, SKUs, specifications,
 * variations, ratings and subscription data. Most fields are public and have no @SerializedName,
 * so their JSON key is the field name as written. ConditionScale, subscription and
 * isRetailOnlyStore have explicit keys, and the last two keys differ from the field names. RealId
 * and Categories are package-private and reached through getters and setters. Callers may read the
 * public fields directly or through the accessors, which return the same references.
 */
package br.com.mibevel.provider.model;

import com.google.gson.annotations.SerializedName;

import java.util.HashMap;
import java.util.List;

public class Product {

    public boolean Availability;
    public String Brand;
    public String Category;
    public List<CollectionFlag> Collection;
    /**
     * Numeric price kept as a float beside the string Value. The two are set independently, and
     * nothing here keeps them in step.
     */
    public float DValue;
    public String Description;
    public String Id;
    public HashMap<String, String> ImageColorsPerVariation;
    public List<Image> Images;
    @SerializedName("ConditionScale")
    public int ConditionScale;
    public String Name;
    public List<OrderSpecification> OrderedSpecification;
    public List<OrderVariation> OrderedVarations;
    public String ProductName;
    public String ProductReference;
    public int Quantity;
    public RatingProduct RatingResume;
    public List<Sku> Skus;
    /**
     * Maps a string key to a list of strings, so one key can carry several values.
     */
    public HashMap<String, List<String>> Specifications;
    public String Value;
    public List<String> Variations;
    public int Rating;
    /**
     * The JSON key Subscription is read into this lowercase field.
     */
    @SerializedName("Subscription")
    public DTOProductSubscription subscription;
    /**
     * No annotation, so Gson maps it under the key isSelected. It is false when the key is absent.
     */
    public boolean isSelected;
    /**
     * Boxed Boolean read from the JSON key RetailStoreOnly. It is null when that key is missing,
     * so it can hold three states: true, false or null.
     */
    @SerializedName("RetailStoreOnly")
    public Boolean isRetailOnlyStore;
    /**
     * Package-private, but Gson still reads and writes these fields because it ignores access
     * modifiers. Outside code reaches them through getRealId and getCategories.
     */
    String RealId;
    List<String> Categories;

    public String getBrand() {
        return Brand;
    }

    public List<String> getCategories() {
        return Categories;
    }

    public String getCategory() {
        return Category;
    }

    public float getDValue() {
        return DValue;
    }

    public String getDescription() {
        return Description;
    }

    public String getId() {
        return Id;
    }

    /**
     * Returns the stored map itself, so changes the caller makes show up in this product.
     */
    public HashMap<String, String> getImageColorsPerVariation() {
        return ImageColorsPerVariation;
    }

    public List<Image> getImages() {
        return Images;
    }

    public String getName() {
        return Name;
    }

    public String getProductName() {
        return ProductName;
    }

    public String getProductReference() {
        return ProductReference;
    }

    public int getQuantity() {
        return Quantity;
    }

    public int getRating() {
        return Rating;
    }

    public RatingProduct getRatingResume() {
        return RatingResume;
    }

    public String getRealId() {
        return RealId;
    }

    public List<Sku> getSkus() {
        return Skus;
    }

    public HashMap<String, List<String>> getSpecifications() {
        return Specifications;
    }

    public DTOProductSubscription getSubscription() {
        return subscription;
    }

    public String getValue() {
        return Value;
    }

    public boolean isAvailability() {
        return Availability;
    }

    public List<String> getVariations() {
        return Variations;
    }

    public void setAvailability(boolean availability) {
        Availability = availability;
    }

    public void setBrand(String brand) {
        Brand = brand;
    }

    public void setCategories(List<String> categories) {
        Categories = categories;
    }

    public void setCategory(String category) {
        Category = category;
    }

    public void setDValue(float DValue) {
        this.DValue = DValue;
    }

    public void setDescription(String description) {
        Description = description;
    }

    public void setId(String id) {
        Id = id;
    }

    public void setImageColorsPerVariation(HashMap<String, String> imageColorsPerVariation) {
        ImageColorsPerVariation = imageColorsPerVariation;
    }

    public void setImages(List<Image> images) {
        Images = images;
    }

    public void setName(String name) {
        Name = name;
    }

    public void setProductName(String productName) {
    }

    public void setProductReference(String productReference) {
        ProductReference = productReference;
    }

    public void setQuantity(int quantity) {
        Quantity = quantity;
    }

    public void setRating(int rating) {
        Rating = rating;
    }

    public void setRatingResume(RatingProduct ratingResume) {
        RatingResume = ratingResume;
    }

    public void setRealId(String realId) {
        RealId = realId;
    }

    public void setSkus(List<Sku> skus) {
        Skus = skus;
    }

    public void setSpecifications(HashMap<String, List<String>> specifications) {
        Specifications = specifications;
    }

    public void setSubscription(DTOProductSubscription subscription) {
        this.subscription = subscription;
    }

    public void setValue(String value) {
        Value = value;
    }

    public void setVariations(List<String> variations) {
        Variations = variations;
    }

    @Override
    public String toString() {
        // Prints only some of the fields. Rating appears under the label ProductRating, and
        // Categories and Images are wrapped in quotes even though they are lists, for example
        // Categories='[a, b]'.
        return "Product{" +
                "Availability=" + Availability +
                ", ProductName='" + ProductName + '\'' +
                ", Id='" + Id + '\'' +
                ", Brand='" + Brand + '\'' +
                ", RealId='" + RealId + '\'' +
                ", Description='" + Description + '\'' +
                ", Category='" + Category + '\'' +
                ", Categories='" + Categories + '\'' +
                ", Images='" + Images + '\'' +
                ", ProductRating=" + Rating +
                ", Skus=" + Skus +
                ", Specifications=" + Specifications +
                ", Variations=" + Variations +
                '}';
    }
}
