/*
 * Outermost object of a coupon order reply: an integer State next to the payload, which the JSON
 * names Response and this class stores as couponsResponse through @SerializedName. The payload
 * nests CouponsResponse, then CouponsItems, then CouponsItemsEntry.
 */
package br.com.mibevel.provider.model;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class CouponsOrderList {
    @Expose
    @SerializedName("Response")
    private CouponsResponse couponsResponse;
    @Expose
    @SerializedName("State")
    private Integer State;

    public CouponsResponse getCouponsResponse() {
        return this.couponsResponse;
    }

    public Integer getState() {
        return this.State;
    }

    public void setCouponsResponse(CouponsResponse couponsResponse) {
        this.couponsResponse = couponsResponse;
    }

    public void setState(Integer num) {
        this.State = num;
    }
}
