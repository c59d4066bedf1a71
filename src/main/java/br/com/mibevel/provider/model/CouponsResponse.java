/*
 * Payload of a CouponsOrderList: an Order string plus the Items list of named coupon groups; both
 * stay null when the JSON omits them.
 */
package br.com.mibevel.provider.model;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.List;

public class CouponsResponse {
    @Expose
    @SerializedName("Items")
    private List<CouponsItems> Items;
    @Expose
    @SerializedName("Order")
    private String Order;

    public List<CouponsItems> getItems() {
        return this.Items;
    }

    public String getOrder() {
        return this.Order;
    }

    public void setItems(List<CouponsItems> list) {
        this.Items = list;
    }

    public void setOrder(String order) {
        this.Order = order;
    }
}
