package br.com.mibevel.provider.model;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;
import java.util.List;

/**
 * Shopping list kept by the store's own shoplist service (ShoppingListEnum.Organomix): a name, a
 * number of items and the products in it, to which the client adds cart products. Without
 * "Products" in the JSON the list starts empty.
 */
public class StoreShoplist {
    @Expose
    @SerializedName("Id")
    private Integer Id;

    @Expose
    @SerializedName("Name")
    private String Name;

    @Expose
    @SerializedName("Quantity")
    private int Quantity;

    @Expose
    @SerializedName("Products")
    private List<ProductInCart> Products = new ArrayList<>();

    public Integer getId() {
        return Id;
    }

    public String getName() {
        return Name;
    }

    public int getQuantity() {
        return Quantity;
    }

    public List<ProductInCart> getProducts() {
        return Products;
    }

    public void setName(String name) {
        Name = name;
    }
}
