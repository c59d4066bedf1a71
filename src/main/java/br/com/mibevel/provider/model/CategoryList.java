/*
 * Holds a titled group of categories read through Gson under the keys "Categories", "Id" and
 * "Title".
 */
package br.com.mibevel.provider.model;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.List;

@SuppressWarnings ({"unused", "WeakerAccess"})
public class CategoryList {

    @SerializedName("Categories")
    @Expose
    private List<Category> Categories;

    // Boxed Integer, so getId returns null rather than 0 when the key is absent.
    @SerializedName("Id")
    @Expose
    private Integer Id;

    @SerializedName("Title")
    @Expose
    private String Title;

    public List<Category> getCategories() {
        return Categories;
    }

    public Integer getId() {
        return Id;
    }

    public String getTitle() {
        return Title;
    }

    public void setCategories(List<Category> categories) {
        Categories = categories;
    }

    public void setId(Integer id) {
        Id = id;
    }

    public void setTitle(String title) {
        Title = title;
    }
}
