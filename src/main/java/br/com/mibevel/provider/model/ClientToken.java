/*
 * Holds the result of a client token request as Gson maps it from JSON: a validation flag, a
 * message, a status and the token text. Plain getters and setters expose the stored fields.
 */
package br.com.mibevel.provider.model;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class ClientToken {
    /**
     * A boxed Boolean, so a missing "IsValidated" key leaves it null rather than false. Code that
     * unboxes getIsValidated() must handle that null.
     */
    @SerializedName("IsValidated")
    @Expose
    private Boolean IsValidated;
    @SerializedName("Message")
    @Expose
    private String Message;
    @SerializedName("Status")
    @Expose
    private String Status;
    @SerializedName("Token")
    @Expose
    private String Token;

    public ClientToken() {
    }

    public Boolean getIsValidated() {
        return IsValidated;
    }

    public String getMessage() {
        return Message;
    }

    public String getStatus() {
        return Status;
    }

    public String getToken() {
        return Token;
    }

    public void setIsValidated(Boolean isValidated) {
        IsValidated = isValidated;
    }

    public void setMessage(String message) {
        Message = message;
    }

    public void setStatus(String status) {
        Status = status;
    }

    public void setToken(String token) {
        Token = token;
    }
}
