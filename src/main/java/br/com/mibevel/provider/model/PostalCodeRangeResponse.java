/*
 * Result of a postal-code lookup as Gson reads it: a success flag, a message, and the matched
 * address and store.
 */
package br.com.mibevel.provider.model;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class PostalCodeRangeResponse {

    @Expose
    @SerializedName("Address")
    private ClientAddress Address;

    @Expose
    @SerializedName("Message")
    private String Message;

    @Expose
    @SerializedName("Store")
    private StoreLocation Store;

    /**
     * Primitive boolean, so a response without the Success key reads as false.
     */
    @Expose
    @SerializedName("Success")
    private boolean Success;

    public ClientAddress getAddress() {
        return Address;
    }

    public String getMessage() {
        return Message;
    }

    public StoreLocation getStore() {
        return Store;
    }

    public boolean isSuccess() {
        return Success;
    }

    public void setAddress(ClientAddress address) {
        Address = address;
    }

    public void setMessage(String message) {
        Message = message;
    }

    public void setStore(StoreLocation store) {
        Store = store;
    }

    public void setSuccess(boolean success) {
        Success = success;
    }

}
