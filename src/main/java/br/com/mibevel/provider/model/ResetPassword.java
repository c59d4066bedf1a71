/*
 * Carries a password-reset request for Gson to serialize: the new password, a PIN, the email, and
 * an external auth token together with its provider name.
 */
package br.com.mibevel.provider.model;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class ResetPassword {

    @SerializedName("Password")
    @Expose
    private String Password;

    @SerializedName("Pin")
    @Expose
    private String Pin;

    @SerializedName("Email")
    @Expose
    private String Email;

    @SerializedName("ExternalAuthToken")
    @Expose
    private String externalAuthToken;

    @SerializedName("ExternalProvider")
    @Expose
    private String externalProvider;

    public String getEmail() {
        return Email;
    }

    public String getExternalAuthToken() {
        return externalAuthToken;
    }

    public String getExternalProvider() {
        return externalProvider;
    }

    public String getPassword() {
        return Password;
    }

    public String getPin() {
        return Pin;
    }

    public void setEmail(String email) {
        Email = email;
    }

    public void setExternalAuthToken(String externalAuthToken) {
        this.externalAuthToken = externalAuthToken;
    }

    public void setExternalProvider(String externalProvider) {
        this.externalProvider = externalProvider;
    }

    public void setPassword(String password) {
        Password = password;
    }

    public void setPin(String pin) {
        Pin = pin;
    }
}
