/*
 * Gson fills the fields from the cart JSON's capitalised keys, and the getters return what was
 * parsed, so a missing key gives null rather than an empty list. Because the class is
 * Serializable, Java serialization of it also needs ClientAddress, Freight and
 * DTOShippingPickupPoint to be serializable.
 */
package br.com.mibevel.provider.model;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.List;

/**
 * Delivery part of the cart: the client's addresses, the one chosen, the freights offered and the
 * pickup points of the pickup freights.
 */
public class Shipping implements Serializable {
    /**
     * A separate object parsed on its own, not an index into AvailableAddresses.
     */
    @Expose
    @SerializedName("SelectedAddress")
    private ClientAddress SelectedAddress;

    @Expose
    @SerializedName("AvailableAddresses")
    private List<ClientAddress> AvailableAddresses;

    @Expose
    @SerializedName("AvailableFreights")
    private List<Freight> AvailableFreights;

    @Expose
    @SerializedName("AllFreights")
    private List<Freight> AllFreights;

    @Expose
    @SerializedName("PickupPoints")
    private List<DTOShippingPickupPoint> PickupPoints;

    public ClientAddress getSelectedAddress() {
        return SelectedAddress;
    }

    public List<ClientAddress> getAvailableAddresses() {
        return AvailableAddresses;
    }

    public List<Freight> getAvailableFreights() {
        return AvailableFreights;
    }

    public List<Freight> getAllFreights() {
        return AllFreights;
    }

    public List<DTOShippingPickupPoint> getPickupPoints() {
        return PickupPoints;
    }
}
