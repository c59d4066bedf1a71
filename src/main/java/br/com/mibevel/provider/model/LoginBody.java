/*
 * Login request body with an email, a password, a token and a pin, each under a capitalized key.
 * Fields left unset stay null, and default Gson omits them from the JSON.
 */
package br.com.mibevel.provider.model;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class LoginBody {
    @Expose
    @SerializedName("Email")
    private String Email;
    @Expose
    @SerializedName("Password")
    private String Password;
    @Expose
    @SerializedName("Token")
    private String Token;
    @Expose
    @SerializedName("Pin")
    private String Pin;

    public String getEmail() {
        return Email;
    }

    public String getPassword() {
        return Password;
    }

    public String getPin() {
        return Pin;
    }

    public String getToken() {
        return Token;
    }

    public void setEmail(String Email) {
        this.Email = Email;
    }

    public void setPassword(String Password) {
        this.Password = Password;
    }

    public void setPin(String Pin) {
        this.Pin = Pin;
    }

    public void setToken(String token) {
        Token = token;
    }
}
