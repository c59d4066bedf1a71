/*
 * Models one shipping option for a cart: prices, estimate, pickup and receiver data, delivery
 * windows and the option's kind, mapped to JSON by Gson. hasDeliveryWindow reports whether any
 * windows exist, and isSelectedValid demands a selected window only in that case.
 * getFinalShippingEstimateInMinutes merges the minute and day estimates into one value, and
 * deepclone copies the whole option through a JSON round trip. The selected flag and
 * priceOfBiggerPricedFreight carry no explicit JSON key and are set through setters.
 */
package br.com.mibevel.provider.model;

import com.google.gson.Gson;
import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.List;

@SuppressWarnings("unused")
public class Freight implements Serializable {
    @Expose
    @SerializedName("AvailableDeliveryWindows")
    private List<DeliveryWindow> AvailableDeliveryWindows;
    @Expose
    @SerializedName("CartId")
    private String CartId;
    @Expose
    @SerializedName("Description")
    private String Description;
    @Expose
    @SerializedName("Hidden")
    private boolean Hidden;
    @Expose
    @SerializedName("Id")
    private String Id;
    @Expose
    @SerializedName("ListPrice")
    private float ListPrice;
    @Expose
    @SerializedName("PickupPointId")
    private String PickupPointId;
    @Expose
    @SerializedName("Price")
    private float Price;
    @Expose
    @SerializedName("ReceiverDocument")
    private String ReceiverDocument;
    @Expose
    @SerializedName("ReceiverName")
    private String ReceiverName;

    private boolean selected;

    /**
     * The JSON key is singular, SelectedDeliveryWindow, while the field and its accessors use the
     * plural name.
     */
    @Expose
    @SerializedName("SelectedDeliveryWindow")
    private DeliveryWindow SelectedDeliveryWindows;

    @Expose
    @SerializedName("ShippingEstimate")
    private int ShippingEstimate;
    @Expose
    @SerializedName("States")
    private List<State> States;
    @Expose
    @SerializedName(value = "Type")
    private int Type = 0;

    private float priceOfBiggerPricedFreight;
    @SerializedName("ShippingEstimateInMinutes")
    private int ShippingEstimateInMinutes = -1;

    public Freight deepclone() {
        Gson g = new Gson();
        return g.fromJson(g.toJson(this), Freight.class);
    }

    public List<DeliveryWindow> getAvailableDeliveryWindows() {
        return AvailableDeliveryWindows;
    }

    public String getCartId() {
        return CartId;
    }

    public String getDescription() {
        return Description;
    }

    /**
     * For example, ShippingEstimate 3 with minutes -1 gives 3 * 24 * 60 = 4320. Any minute value
     * of 0 or more, including 0, is returned as is. The product uses int arithmetic, so day counts
     * above 1491308 wrap around.
     */
    public int getFinalShippingEstimateInMinutes() {
        // Without a minute value, the estimate in days is converted to minutes
        if (ShippingEstimateInMinutes < 0) return ShippingEstimate * 24 * 60;
        return ShippingEstimateInMinutes;
    }

    public String getId() {
        return Id;
    }

    public float getListPrice() {
        return ListPrice;
    }

    public String getPickupPointId() {
        return PickupPointId;
    }

    public float getPrice() {
        return Price;
    }

    public float getPriceOfBiggerPricedFreight() {
        return priceOfBiggerPricedFreight;
    }

    public String getReceiverDocument() {
        return ReceiverDocument;
    }

    public String getReceiverName() {
        return ReceiverName;
    }

    public DeliveryWindow getSelectedDeliveryWindows() {
        return SelectedDeliveryWindows;
    }

    public int getShippingEstimate() {
        return ShippingEstimate;
    }

    public int getShippingEstimateInMinutes() {
        return ShippingEstimateInMinutes;
    }

    public List<State> getStates() {
        return States;
    }

    public int getType() {
        return Type;
    }

    /**
     * False for both a null and an empty window list.
     */
    public boolean hasDeliveryWindow() {
        return !(AvailableDeliveryWindows == null || AvailableDeliveryWindows.isEmpty());
    }

    public boolean isHidden() {
        return Hidden;
    }

    public boolean isSelected() {
        return selected;
    }

    /**
     * Only checks that the selected window is non-null, not that it is one of
     * AvailableDeliveryWindows.
     */
    public boolean isSelectedValid() {
        if (AvailableDeliveryWindows != null && !AvailableDeliveryWindows.isEmpty()) {
            // Need to select window
            return SelectedDeliveryWindows != null;
        } else {
            // No window available
            return true;
        }
    }

    public void setAvailableDeliveryWindows(List<DeliveryWindow> availableDeliveryWindows) {
        AvailableDeliveryWindows = availableDeliveryWindows;
    }

    public void setCartId(String cartId) {
        CartId = cartId;
    }

    public void setDescription(String description) {
        Description = description;
    }

    public void setHidden(boolean hidden) {
        Hidden = hidden;
    }

    public void setId(String id) {
        Id = id;
    }

    public void setListPrice(float listPrice) {
        ListPrice = listPrice;
    }

    public void setPickupPointId(String pickupPointId) {
        PickupPointId = pickupPointId;
    }

    public void setPrice(float price) {
        Price = price;
    }

    public void setPriceOfBiggerPricedFreight(float priceOfBiggerPricedFreight) {
        this.priceOfBiggerPricedFreight = priceOfBiggerPricedFreight;
    }

    public void setReceiverDocument(String receiverDocument) {
        ReceiverDocument = receiverDocument;
    }

    public void setReceiverName(String receiverName) {
        ReceiverName = receiverName;
    }

    public void setSelected(boolean selected) {
        this.selected = selected;
    }

    public void setSelectedDeliveryWindows(DeliveryWindow selectedDeliveryWindows) {
        SelectedDeliveryWindows = selectedDeliveryWindows;
    }

    public void setShippingEstimate(int shippingEstimate) {
        ShippingEstimate = shippingEstimate;
    }

    public void setShippingEstimateInMinutes(int shippingEstimateInMinutes) {
        ShippingEstimateInMinutes = shippingEstimateInMinutes;
    }

    public void setStates(List<State> states) {
        States = states;
    }

    public void setType(int type) {
        Type = type;
    }

    /**
     * Names the values stored in the Type field. NORMAL at 0 matches the field's default, and the
     * withdraw-in-store variants run from 1 to 5.
     */
    public abstract static class Type {
        public static final int NORMAL = 0;
        public static final int WITHDRAW_IN_STORE = 2;
        public static final int WITHDRAW_IN_STORE_BEST_DELIVERY = 4;
        public static final int WITHDRAW_IN_STORE_BEST_PRICE = 3;
        public static final int WITHDRAW_IN_STORE_BEST_PRICE_AND_DELIVERY = 5;
        public static final int WITHDRAW_IN_STORE_BUTTON = 1;
    }
}
