/*
 * Builds the body sent to choose freight for a cart: cart id, receiver name and document, plus one
 * MultiFreightRequestItem per SKU in the Freight list. Items are added one at a time through
 * addFreight or replaced all at once through setFreights.
 */
package br.com.mibevel.provider.model;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;
import java.util.List;

public class MultiFreightRequest {

    @Expose
    @SerializedName("CartId")
    private String CartId;

    @Expose
    @SerializedName("ReceiverDocument")
    private String ReceiverDocument;

    @Expose
    @SerializedName("ReceiverName")
    private String ReceiverName;

    @Expose
    @SerializedName("Freight")
    private List<MultiFreightRequestItem> Freight;

    public MultiFreightRequest() {
    }

    /**
     * Creates the list on first use, so getFreights returns null until an item is added or a list
     * is set. Duplicates are kept. After setFreights, items go into the caller's own list, which
     * must then be modifiable.
     */
    public void addFreight(MultiFreightRequestItem freight) {
        if (this.Freight == null) {
            this.Freight = new ArrayList<>();
        }
        this.Freight.add(freight);
    }

    public String getCartId() {
        return this.CartId;
    }

    public List<MultiFreightRequestItem> getFreights() {
        return this.Freight;
    }

    public String getReceiverDocument() {
        return this.ReceiverDocument;
    }

    public String getReceiverName() {
        return this.ReceiverName;
    }

    public void setCartId(String cartId) {
        this.CartId = cartId;
    }

    public void setFreights(List<MultiFreightRequestItem> freight) {
        this.Freight = freight;
    }

    public void setReceiverDocument(String receiverDocument) {
        this.ReceiverDocument = receiverDocument;
    }

    public void setReceiverName(String receiverName) {
        this.ReceiverName = receiverName;
    }
}
