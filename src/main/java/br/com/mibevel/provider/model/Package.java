/*
 * Tracking details for one shipped package: courier, tracking URL and tracking code, filled by
 * Gson from the annotation keys.
 */
package br.com.mibevel.provider.model;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class Package {
    @Expose
    @SerializedName("Courier")
    private String Courier;
    @Expose
    @SerializedName("TrackingUrl")
    private String TrackingUrl;
    @Expose
    @SerializedName("TrankingCode")
    private String TrankingCode;

    public String getCourier() {
        return this.Courier;
    }

    public String getTrackingUrl() {
        return this.TrackingUrl;
    }

    public String getTrankingCode() {
        return this.TrankingCode;
    }

    public void setCourier(String courier) {
        this.Courier = courier;
    }

    public void setTrackingUrl(String trackingUrl) {
        this.TrackingUrl = trackingUrl;
    }

    public void setTrankingCode(String trankingCode) {
        this.TrankingCode = trankingCode;
    }
}
