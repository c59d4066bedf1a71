package br.com.mibevel.provider.model;

import com.google.gson.annotations.SerializedName;

/**
 * Tele-sales agent's login and the seller code (UTM) chosen after it. Kept as JSON in the shared
 * preferences under KEY_TELESALES_CREDENTIALS and sent as request headers.
 */
public class TeleSalesCredentials {
    public static final String KEY_TELESALES_CREDENTIALS = "TeleSalesCredentials";

    @SerializedName("Email")
    private String email;

    @SerializedName("Password")
    private String password;

    @SerializedName("Utm")
    private String utm;

    public String getEmail() {
        return email;
    }

    public String getPassword() {
        return password;
    }

    public String getUtm() {
        return utm;
    }

    public void setEmail(String email) {
        this.email = email;
    }

    public void setPassword(String password) {
        this.password = password;
    }

    public void setUtm(String utm) {
        this.utm = utm;
    }
}
