package br.com.mibevel.provider.model;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.List;

/**
 * The store's category tree: its top-level categories, each holding its own children.
 */
public class CategoryTree {
    @Expose
    @SerializedName("Categories")
    private List<Category> Categories;

    public List<Category> getCategories() {
        return Categories;
    }
}
