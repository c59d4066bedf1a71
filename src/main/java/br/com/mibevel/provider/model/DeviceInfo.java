/*
 * Holds one device's identifiers, push and client tokens, email, location and channel as a
 * Gson-mapped object whose JSON keys match the field names exactly. The class only stores values
 * passed through its setters or filled by Gson, with no checks or derived values.
 */
package br.com.mibevel.provider.model;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

@SuppressWarnings("unused")
public class DeviceInfo {
    @Expose
    @SerializedName("DeviceId")
    private String DeviceId;
    @Expose
    @SerializedName("DeviceType")
    private Integer DeviceType = 2;
    @Expose
    @SerializedName("PushToken")
    private String PushToken;
    @Expose
    @SerializedName("ClientToken")
    private String ClientToken;
    @Expose
    @SerializedName("ClientEmail")
    private String ClientEmail;
    @Expose
    @SerializedName("GAID")
    private String GAID;
    /**
     * Latitude and Longitude are kept as text, so no numeric range or format is enforced here;
     * whatever string is set is sent as is.
     */
    @Expose
    @SerializedName("Latitude")
    private String Latitude;
    @Expose
    @SerializedName("Longitude")
    private String Longitude;
    @Expose
    @SerializedName("PlayerId")
    private String PlayerId;
    @Expose
    @SerializedName("ChannelId")
    private String ChannelId;

    public String getChannelId() {
        return ChannelId;
    }

    public String getClientEmail() {
        return ClientEmail;
    }

    public String getClientToken() {
        return ClientToken;
    }

    public String getDeviceId() {
        return DeviceId;
    }

    public Integer getDeviceType() {
        return DeviceType;
    }

    public String getGAID() {
        return GAID;
    }

    public String getLatitude() {
        return Latitude;
    }

    public String getLongitude() {
        return Longitude;
    }

    public String getPlayerId() {
        return PlayerId;
    }

    public String getPushToken() {
        return PushToken;
    }

    public void setChannelId(String channelId) {
        ChannelId = channelId;
    }

    public void setClientEmail(String clientEmail) {
        ClientEmail = clientEmail;
    }

    public void setClientToken(String clientToken) {
        ClientToken = clientToken;
    }

    public void setDeviceId(String deviceId) {
        DeviceId = deviceId;
    }

    public void setDeviceType(Integer deviceType) {
        DeviceType = deviceType;
    }

    public void setGAID(String GAID_local) {
        GAID = GAID_local;
    }

    public void setLatitude(String latitude) {
        Latitude = latitude;
    }

    public void setLongitude(String longitude) {
        Longitude = longitude;
    }

    public void setPlayerId(String playerId) {
        PlayerId = playerId;
    }

    public void setPushToken(String pushToken) {
        PushToken = pushToken;
    }
}
