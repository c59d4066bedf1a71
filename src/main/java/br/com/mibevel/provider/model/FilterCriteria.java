/*
 * Gathers product filter criteria, namely brands, category, subcategory, collection, single and
 * multiple SKUs and specification entries, into one Gson-mapped object. The object is only stored
 * and read back, with no checks.
 */
package br.com.mibevel.provider.model;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.List;

@SuppressWarnings("unused")
public class FilterCriteria {
    /**
     * A default Gson leaves out any field still null, so unset criteria are absent from the JSON
     * instead of sent as null. The setters store list references as given rather than copies.
     */
    @Expose
    @SerializedName(value = "Brands")
    private List<String> Brands;
    @Expose
    @SerializedName(value = "Category")
    private String Category;
    @Expose
    @SerializedName(value = "Collection")
    private String Collection;
    /**
     * Sku and Skus are independent fields; setting one does not clear or fill the other, so both
     * may be sent together.
     */
    @Expose
    @SerializedName(value = "Sku")
    private String Sku;
    @Expose
    @SerializedName(value = "Skus")
    private List<String> Skus;
    @Expose
    @SerializedName(value = "Specifications")
    private List<Specification> Specifications;
    @Expose
    @SerializedName(value = "SubCategory")
    private String SubCategory;

    public List<String> getBrands() {
        return Brands;
    }

    public String getCategory() {
        return Category;
    }

    public String getCollection() {
        return Collection;
    }

    public String getSku() {
        return Sku;
    }

    public List<String> getSkus() {
        return Skus;
    }

    public List<Specification> getSpecifications() {
        return Specifications;
    }

    public String getSubCategory() {
        return SubCategory;
    }

    public void setBrands(List<String> brands) {
        Brands = brands;
    }

    public void setCategory(String category) {
        Category = category;
    }

    public void setCollection(String collection) {
        Collection = collection;
    }

    public void setSku(String sku) {
        Sku = sku;
    }

    public void setSkus(List<String> skus) {
        Skus = skus;
    }

    public void setSpecifications(List<Specification> specifications) {
        Specifications = specifications;
    }

    public void setSubCategory(String subCategory) {
        SubCategory = subCategory;
    }
}
