/*
 * Gson-mapped pairing of a ClientAddress with a ClientData record under the JSON keys Address and
 * Client. The getters and setters pass the same references through without copying them.
 */
package br.com.mibevel.provider.model;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class AddRegisterClientSalesChannel{

    @Expose
    @SerializedName("Address")
    private ClientAddress Address;

    @Expose
    @SerializedName("Client")
    private ClientData Client;

    public ClientAddress getAddress() {
        return Address;
    }

    public ClientData getClient() {
        return Client;
    }

    public void setAddress(ClientAddress address) {
        Address = address;
    }

    public void setClient(ClientData client) {
        Client = client;
    }
}
