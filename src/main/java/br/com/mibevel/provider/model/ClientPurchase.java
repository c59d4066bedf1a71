/*
 * Holds one client purchase as Gson maps it from JSON: its creation date, order id, status text, a
 * nested Detail object and two value fields. Plain getters and setters expose the stored fields.
 */
package br.com.mibevel.provider.model;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class ClientPurchase {
    @SerializedName("CreationDate")
    @Expose
    private String CreationDate;

    /**
     * A float copy of the amount, kept apart from the text Value below. When the JSON has no
     * "DValue" key it stays 0.
     */
    @SerializedName("DValue")
    @Expose
    private float DValue;

    /**
     * A nested object of the model package's Detail type, parsed by Gson from the "Detail" key. It
     * is null when that key is absent.
     */
    @SerializedName("Detail")
    @Expose
    private Detail Detail;

    @SerializedName("OrderId")
    @Expose
    private String OrderId;
    @SerializedName("StatusDescription")
    @Expose
    private String StatusDescription;
    /**
     * The amount as a String, stored exactly as received with no conversion from or to DValue.
     */
    @SerializedName("Value")
    @Expose
    private String Value;

    public ClientPurchase() {
    }

    public String getCreationDate() {
        return CreationDate;
    }

    public float getDValue() {
        return DValue;
    }

    public Detail getDetail() {
        return Detail;
    }

    public String getOrderId() {
        return OrderId;
    }

    public String getStatusDescription() {
        return StatusDescription;
    }

    public String getValue() {
        return Value;
    }

    public void setCreationDate(String creationDate) {
        CreationDate = creationDate;
    }

    public void setDValue(float DValue) {
        this.DValue = DValue;
    }

    public void setDetail(br.com.mibevel.provider.model.Detail detail) {
        Detail = detail;
    }

    public void setOrderId(String orderId) {
        OrderId = orderId;
    }

    public void setStatusDescription(String statusDescription) {
        StatusDescription = statusDescription;
    }

    public void setValue(String value) {
        Value = value;
    }
}
