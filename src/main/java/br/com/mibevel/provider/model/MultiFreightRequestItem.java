/*
 * Describes the freight picked for one SKU inside a MultiFreightRequest: the freight id, a
 * delivery window and a pickup point id, each written to JSON under its annotation key.
 */
package br.com.mibevel.provider.model;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class MultiFreightRequestItem {

    @Expose
    @SerializedName("SkuId")
    private String SkuId;

    @Expose
    @SerializedName("FreightId")
    private String FreightId;

    @Expose
    @SerializedName("SelectedDeliveryWindow")
    private DeliveryWindow SelectedDeliveryWindow;

    @Expose
    @SerializedName("PickupPointId")
    private String PickupPointId;

    /**
     * Leaves all four fields null; fill them with the setters before adding the item to a request.
     */
    public MultiFreightRequestItem() {

    }

    /**
     * The cartId argument is accepted but not stored, so the result matches the four-argument
     * constructor called with the remaining arguments.
     */
    @Deprecated
    public MultiFreightRequestItem(String cartId, String skuId, String freightId, DeliveryWindow selectedDeliveryWindow, String pickupPointId) {
        this.SkuId = skuId;
        this.FreightId = freightId;
        this.SelectedDeliveryWindow = selectedDeliveryWindow;
        this.PickupPointId = pickupPointId;

    }

    /**
     * Fields are stored as given with no checks; null values are then written or skipped according
     * to the Gson settings, and by default Gson skips them.
     */
    public MultiFreightRequestItem(String skuId, String freightId, DeliveryWindow selectedDeliveryWindow, String pickupPointId) {
        this.SkuId = skuId;
        this.FreightId = freightId;
        this.SelectedDeliveryWindow = selectedDeliveryWindow;
        this.PickupPointId = pickupPointId;
    }

    public String getFreightId() {
        return this.FreightId;
    }

    public String getPickupPointId() {
        return this.PickupPointId;
    }

    public DeliveryWindow getSelectedDeliveryWindow() {
        return this.SelectedDeliveryWindow;
    }

    public String getSkuId() {
        return this.SkuId;
    }

    public void setFreightId(String freightId) {
        this.FreightId = freightId;
    }

    public void setPickupPointId(String pickupPointId) {
        this.PickupPointId = pickupPointId;
    }

    public void setSelectedDeliveryWindow(DeliveryWindow selectedDeliveryWindow) {
        this.SelectedDeliveryWindow = selectedDeliveryWindow;
    }

    public void setSkuId(String skuId) {
        this.SkuId = skuId;
    }
}
