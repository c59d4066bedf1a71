/*
 * Pairs an item id with a seller id for JSON, with the capitalized field names matching the keys
 * given in @SerializedName.
 */
package br.com.mibevel.provider.model;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class GiftItem {
    @SerializedName("Id")
    @Expose
    private String Id;

    @SerializedName("SellerId")
    @Expose
    private String SellerId;

    public String getId() {
        return Id;
    }

    public String getSellerId() {
        return SellerId;
    }

    /**
     * The parameter differs from the field only in case, so the plain assignment reaches the field
     * without a this. prefix.
     */
    public void setId(String id) {
        Id = id;
    }

    public void setSellerId(String sellerId) {
        SellerId = sellerId;
    }
}
