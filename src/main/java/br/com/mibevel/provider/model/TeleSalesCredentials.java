package br.com.mibevel.provider.model;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

/**
 * A tele-sales agent's login and the seller (utm) chosen after it; kept as JSON in the preferences
 * under KEY_TELESALES_CREDENTIALS and sent as headers on every request.
 */
public class TeleSalesCredentials {

    public static final String KEY_TELESALES_CREDENTIALS = "TeleSalesCredentials";

    @Expose
    @SerializedName("Email")
    private String email;
    @Expose
    @SerializedName("Password")
    private String password;
    @Expose
    @SerializedName("Utm")
    private String utm;

    public String getEmail() {
        return email;
    }

    public void setEmail(String email) {
        this.email = email;
    }

    public String getPassword() {
        return password;
    }

    public void setPassword(String password) {
        this.password = password;
    }

    public String getUtm() {
        return utm;
    }

    public void setUtm(String utm) {
        this.utm = utm;
    }
}
