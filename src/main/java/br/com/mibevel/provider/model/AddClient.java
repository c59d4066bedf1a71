/*
 * Gson-mapped holder that bundles a cart id, an email, a PIN, a token and a ClientData record for
 * a new client. Every field carries @Expose, so all five still serialize when Gson is built to
 * honor that annotation. Each field keeps its capitalised JSON key. There is no logic: setters
 * replace references one at a time, and a field absent from the JSON stays null.
 */
package br.com.mibevel.provider.model;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class AddClient {

    @Expose
    @SerializedName("CartId")
    private String CartId;

    @Expose
    @SerializedName("Email")
    private String Email;

    @Expose
    @SerializedName("NewClient")
    private ClientData NewClient;

    @Expose
    @SerializedName("Pin")
    private String Pin;

    @Expose
    @SerializedName("Token")
    private String Token;

    public String getCartId() {
        return CartId;
    }

    public String getEmail() {
        return Email;
    }

    public ClientData getNewClient() {
        return NewClient;
    }

    public String getPin() {
        return Pin;
    }

    public String getToken() {
        return Token;
    }

    public void setCartId(String CartId) {
        this.CartId = CartId;
    }

    public void setEmail(String Email) {
        this.Email = Email;
    }

    public void setNewClient(ClientData NewClient) {
        this.NewClient = NewClient;
    }

    public void setPin(String Pin) {
        this.Pin = Pin;
    }

    public void setToken(String Token) {
        this.Token = Token;
    }

}
