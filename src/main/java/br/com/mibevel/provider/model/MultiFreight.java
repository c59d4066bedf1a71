/*
 * Carries the freight choices returned for one SKU as AvailableFreights, plus the one picked as
 * SelectedFreight, both mapped by Gson from the keys in the annotations.
 */
package br.com.mibevel.provider.model;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.List;

public class MultiFreight {
    @Expose
    @SerializedName("AvaiableFreights")
    private List<Freight> AvailableFreights;
    @Expose
    @SerializedName("SelectedFreight")
    private Freight SelectedFreight;
    @Expose
    @SerializedName("SkuId")
    private String SkuId;

    public MultiFreight() {
    }

    public List<Freight> getAvailableFreights() {
        return this.AvailableFreights;
    }

    public Freight getSelectedFreight() {
        return this.SelectedFreight;
    }

    public String getSkuId() {
        return this.SkuId;
    }

    public void setAvailableFreights(List<Freight> availableFreights) {
        this.AvailableFreights = availableFreights;
    }

    public void setSelectedFreight(Freight selectedFreight) {
        this.SelectedFreight = selectedFreight;
    }

    public void setSkuId(String skuId) {
        this.SkuId = skuId;
    }
}
