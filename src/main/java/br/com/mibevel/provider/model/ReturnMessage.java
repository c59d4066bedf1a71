/*
 * Holds a server reply as mapped by Gson: a cart id, status, message text, token, a validation
 * value and a success flag.
 */
package br.com.mibevel.provider.model;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class ReturnMessage {

    @SerializedName("CartId")
    @Expose
    private String CartId;
    /**
     * IsValidated is a String rather than a boolean, so it keeps whatever text the JSON holds. It
     * has no getter or setter here, and only toString reads it.
     */
    @SerializedName("IsValidated")
    @Expose
    private String IsValidated;
    @SerializedName("Message")
    @Expose
    private String Message;
    @SerializedName("Status")
    @Expose
    private String Status;
    @SerializedName("Token")
    @Expose
    private String Token;
    /**
     * Defaults to false, and this value stays when the JSON omits Success.
     */
    @SerializedName("Success")
    @Expose
    private boolean Success = false;

    public ReturnMessage() {
    }

    /**
     * Lists every field except Success; the token is read through getToken, and null fields print
     * as the text null.
     */
    @Override
    public String toString() {
        return "ReturnMessage{" +
            "CartId='" + CartId + '\'' +
            ", Status='" + Status + '\'' +
            ", Message='" + Message + '\'' +
            ", Token='" + getToken() + '\'' +
            ", IsValidated='" + IsValidated + '\'' +
            '}';
    }

    public String getCartId() {
        return CartId;
    }

    public String getMessage() {
        return Message;
    }

    public String getStatus() {
        return Status;
    }

    public boolean getSuccess() {
        return Success;
    }

    public String getToken() {
        return Token;
    }

    public void setCartId(String cartId) {
        CartId = cartId;
    }

    public void setMessage(String message) {
        Message = message;
    }

    public void setStatus(String status) {
        Status = status;
    }

    public void setSuccess(boolean success) {
        Success = success;
    }

    public void setToken(String token) {
        Token = token;
    }

}
