/*
 * Request body carrying a device id and a client token under the keys DeviceId and ClientToken.
 * Both stay null until set, and default Gson then leaves them out of the JSON.
 */
package br.com.mibevel.provider.model;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class MessageUnreadRequest {
    @SerializedName("DeviceId")
    @Expose
    private String deviceId;

    @SerializedName("ClientToken")
    @Expose
    private String clientToken;

    public String getClientToken() {
        return clientToken;
    }

    public String getDeviceId() {
        return deviceId;
    }

    public void setClientToken(String clientToken) {
        this.clientToken = clientToken;
    }

    public void setDeviceId(String deviceId) {
        this.deviceId = deviceId;
    }
}
