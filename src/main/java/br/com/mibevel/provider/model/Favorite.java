/*
 * Identifies a favorited product by RealProductId together with device id, record id and platform.
 * It gives favorites a natural order by that product id, so lists of them can be sorted or
 * searched.
 */
package br.com.mibevel.provider.model;

import androidx.annotation.NonNull;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

@SuppressWarnings("unused")
public class Favorite implements Comparable<Favorite>{
    @Expose
    @SerializedName("DeviceId")
    private String DeviceId;
    @Expose
    @SerializedName("Id")
    private int Id;
    @Expose
    @SerializedName("Platform")
    private int Platform = 2;
    @Expose
    @SerializedName("RealProductId")
    private String RealProductId;

    public Favorite() {
    }

    /**
     * Sets only the product id, leaving DeviceId null and Id 0.
     */
    public Favorite(String realProductId) {
        RealProductId = realProductId;
    }

    public String getDeviceId() {
        return DeviceId;
    }

    public String getRealProductId() {
        return RealProductId;
    }

    public void setDeviceId(String deviceId) {
        DeviceId = deviceId;
    }

    public void setRealProductId(String realProductId) {
        RealProductId = realProductId;
    }

    /**
     * Orders by RealProductId string order, e.g. "10" before "9". A null id sorts before any
     * non-null id, and two null ids compare as equal.
     */
    @Override
    public int compareTo(@NonNull Favorite o) {
        if(RealProductId != null && o.RealProductId != null){

            return RealProductId.compareTo(o.RealProductId);
        }
        if(RealProductId == null){
            return o.RealProductId == null ? 0 : -1;
        }
        return 1;
    }
}
