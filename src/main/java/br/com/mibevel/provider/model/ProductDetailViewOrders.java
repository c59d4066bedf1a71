package br.com.mibevel.provider.model;

import com.google.gson.annotations.SerializedName;

import java.util.List;

/**
 * Value of the orderViewsInProdut configuration: the sections of the product detail screen with
 * their order and whether each is shown.
 */
public class ProductDetailViewOrders {
    @SerializedName(value = "ProductDetailOrders", alternate = {"productDetailOrders"})
    private List<ProductDetailViewOrder> productDetailOrders;

    @SerializedName(value = "InfiniteScrollOrderBy", alternate = {"infiniteScrollOrderBy"})
    private int infiniteScrollOrderBy;

    public List<ProductDetailViewOrder> getProductDetailOrders() {
        return productDetailOrders;
    }

    public int getInfiniteScrollOrderBy() {
        return infiniteScrollOrderBy;
    }
}
