package br.com.mibevel.provider.model;

import android.location.Location;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

/**
 * Physical store of the map and store list, also a pickup point. Proximity is set on the device
 * (the distance to the user as text) and gives the natural order: nearest first.
 */
public class StoreLocation implements Comparable<StoreLocation> {
    @Expose
    @SerializedName("Id")
    private Integer Id;

    @Expose
    @SerializedName("Name")
    private String Name;

    @Expose
    @SerializedName("Address")
    private String Address;

    @Expose
    @SerializedName("AddressInfo")
    private ClientAddress AddressInfo;

    @Expose
    @SerializedName("Contact")
    private String Contact;

    @Expose
    @SerializedName("Opening")
    private String Opening;

    @Expose
    @SerializedName("Image")
    private String Image;

    @Expose
    @SerializedName("Instructions")
    private String Instructions;

    @Expose
    @SerializedName("Latitude")
    private Double Latitude;

    @Expose
    @SerializedName("Longitude")
    private Double Longitude;

    @Expose
    @SerializedName("Ordenation")
    private int Ordenation;

    @Expose
    @SerializedName("Freight")
    private Freight Freight;

    private String proximity;

    public Integer getId() {
        return Id;
    }

    public String getName() {
        return Name;
    }

    public String getAddress() {
        return Address;
    }

    public ClientAddress getAddressInfo() {
        return AddressInfo;
    }

    public String getContact() {
        return Contact;
    }

    public String getOpening() {
        return Opening;
    }

    public String getImage() {
        return Image;
    }

    public String getInstructions() {
        return Instructions;
    }

    public Double getLatitude() {
        return Latitude;
    }

    public Double getLongitude() {
        return Longitude;
    }

    public int getOrdenation() {
        return Ordenation;
    }

    public Freight getFreight() {
        return Freight;
    }

    public String getProximity() {
        return proximity;
    }

    public void setProximity(String proximity) {
        this.proximity = proximity;
    }

    /**
     * The store's coordinates as an Android Location, or null when either one is missing.
     */
    public Location getAsAndroidLocation() {
        if (Latitude == null || Longitude == null) {
            return null;
        }
        Location location = new Location("");
        location.setLatitude(Latitude);
        location.setLongitude(Longitude);
        return location;
    }

    /**
     * Nearest first; a store whose proximity is unset or not a number comes after the others.
     */
    @Override
    public int compareTo(StoreLocation other) {
        return Float.compare(distance(this.proximity), distance(other.proximity));
    }

    private static float distance(String proximity) {
        if (proximity == null) {
            return Float.MAX_VALUE;
        }
        try {
            return Float.parseFloat(proximity);
        } catch (NumberFormatException e) {
            return Float.MAX_VALUE;
        }
    }
}
