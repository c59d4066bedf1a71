/*
 * Push notification payload: an API URL, an order id, a push id, a redirect target and a type
 * code. The values for the type code are listed in the nested PushType class. Gson maps each field
 * under the key shown.
 */
package br.com.mibevel.provider.model;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class Push {

    @Expose
    @SerializedName("ApiUrl")
    private String ApiUrl;
    @Expose
    @SerializedName("OrderId")
    private String OrderId;
    @Expose
    @SerializedName("PushId")
    private Integer PushId;
    /**
     * The field and its type share the name Redirect, which Java allows because type names and
     * variable names are kept apart.
     */
    @Expose
    @SerializedName("Redirect")
    private Redirect Redirect;
    /**
     * Defaults to 0, which equals PushType.Manual, so a payload without a Type key reads as
     * manual. Its accessors are named getPushType and setPushType, although the JSON key is Type.
     */
    @Expose
    @SerializedName("Type")
    private int Type = 0;

    public String getApiUrl() {
        return ApiUrl;
    }

    public String getOrderId() {
        return OrderId;
    }

    public Integer getPushId() {
        return PushId;
    }

    public int getPushType() {
        return Type;
    }

    public Redirect getRedirect() {
        return Redirect;
    }

    public void setApiUrl(String apiUrl) {
        ApiUrl = apiUrl;
    }

    public void setOrderId(String orderId) {
        OrderId = orderId;
    }

    public void setPushId(Integer pushId) {
        PushId = pushId;
    }

    public void setPushType(int pushType) {
        Type = pushType;
    }

    public void setRedirect(Redirect redirect) {
        Redirect = redirect;
    }

    /**
     * Int codes for the Type field; 0 also serves as the field's default.
     */
    public static class PushType {
        public static final int Manual = 0;
        public static final int BankSlip = 1;
        public static final int Birthday = 2;
        public static final int Abandonment = 3;
    }

}
