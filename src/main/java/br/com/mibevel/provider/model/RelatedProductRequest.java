/*
 * Carries the body of a related-products request: a product id, a title, an int type code and a
 * resumed flag, each written by Gson under its capitalized JSON name.
 */
package br.com.mibevel.provider.model;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class RelatedProductRequest {

    @SerializedName("IsResumed")
    @Expose
    private boolean IsResumed;
    @SerializedName("ProductId")
    @Expose
    private int ProductId;
    @SerializedName("Title")
    @Expose
    private String Title;
    @SerializedName("Type")
    @Expose
    private int Type;

    public boolean getIsResumed() {
        return IsResumed;
    }

    public int getProductId() {
        return ProductId;
    }

    public String getTitle() {
        return Title;
    }

    public int getType() {
        return Type;
    }

    public void setProductId(int productId) {
        ProductId = productId;
    }

    /**
     * The setter is named setResumed while the getter is getIsResumed; both read or write the same
     * IsResumed field, which defaults to false.
     */
    public void setResumed(boolean resumed) {
        IsResumed = resumed;
    }

    public void setTitle(String title) {
        Title = title;
    }

    public void setType(int type) {
        Type = type;
    }

}
