/*
 * Gson fills the fields from capitalised JSON keys; after parsing only the name can change,
 * through setName. Quantity and Total are kept as the server sends them and are not derived from
 * Products.
 */
package br.com.mibevel.provider.model;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.List;

/**
 * A client's shopping list: its name, products, number of items, total and cover image.
 */
public class ShoppingList {
    @Expose
    @SerializedName("Id")
    private String Id;

    @Expose
    @SerializedName("Name")
    private String Name;

    /**
     * A missing Quantity or Total reads as 0, and a missing Products list as null.
     */
    @Expose
    @SerializedName("Quantity")
    private int Quantity;

    @Expose
    @SerializedName("Total")
    private float Total;

    @Expose
    @SerializedName("Image")
    private String Image;

    @Expose
    @SerializedName("Products")
    private List<Product> Products;

    public String getId() {
        return Id;
    }

    public String getName() {
        return Name;
    }

    public int getQuantity() {
        return Quantity;
    }

    public float getTotal() {
        return Total;
    }

    public String getImage() {
        return Image;
    }

    public List<Product> getProducts() {
        return Products;
    }

    public void setName(String name) {
        Name = name;
    }
}
