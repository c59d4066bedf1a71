/*
 * Describes a sales channel or store read from JSON: its names, host and icon, an address and
 * description, coordinates, a distance to the device, an int type code and a tab label.
 * getLocation turns the coordinate pair into an Android Location when both values are present, and
 * the nested Type class holds the two known type codes.
 */
package br.com.mibevel.provider.model;

import android.location.Location;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class SalesChannel {

    @SerializedName("ButtonName")
    @Expose
    private String ButtonName;

    @SerializedName("Channel")
    @Expose
    private String Channel;

    @SerializedName("Host")
    @Expose
    private String Host;

    @SerializedName("Icon")
    @Expose
    private String Icon;

    @SerializedName("Name")
    @Expose
    private String Name;

    @SerializedName("Address")
    @Expose
    private String Address;

    @SerializedName("Description")
    @Expose
    private String Description;

    /**
     * Latitude and longitude are boxed Doubles, so a value missing from the JSON stays null, and
     * getLocation checks for that.
     */
    @SerializedName("Latitude")
    @Expose
    private Double latitude;

    @SerializedName("Longitude")
    @Expose
    private Double longitude;

    /**
     * A Float that stays null when the JSON omits it; because it has a setter, code can also store
     * a value here after parsing.
     */
    @SerializedName("DistanceToDevice")
    @Expose
    private Float distanceToDevice;

    @SerializedName("Type")
    @Expose
    private int Type;

    /**
     * Defaults to "Loja" when the JSON lacks Tab; an explicit JSON null replaces the default with
     * null.
     */
    @SerializedName("Tab")
    @Expose
    private String tab = "Loja";

    public String getAddress() {
        return Address;
    }

    public String getButtonName() {
        return ButtonName;
    }

    public String getChannel() {
        return Channel;
    }

    public String getDescription() {
        return Description;
    }

    public Float getDistanceToDevice() {
        return distanceToDevice;
    }

    public String getHost() {
        return Host;
    }

    public String getIcon() {
        return Icon;
    }

    public Double getLatitude() {
        return latitude;
    }

    /**
     * Returns null unless both coordinates are set; for example, latitude -23.5 with a null
     * longitude gives null. The constructor argument is the provider name recorded on the new
     * Location.
     */
    public Location getLocation() {
        if (getLatitude() != null && getLongitude() != null) {
            Location location = new Location("Location");
            location.setLatitude(getLatitude());
            location.setLongitude(getLongitude());
            return location;
        }
        return null;
    }

    public Double getLongitude() {
        return longitude;
    }

    public String getName() {
        return Name;
    }

    public String getTab() {
        return tab;
    }

    public int getType() {
        return Type;
    }

    public void setAddress(String address) {
        Address = address;
    }

    public void setButtonName(String buttonName) {
        ButtonName = buttonName;
    }

    public void setChannel(String channel) {
        Channel = channel;
    }

    public void setDescription(String description) {
        Description = description;
    }

    public void setDistanceToDevice(Float distanceToDevice) {
        this.distanceToDevice = distanceToDevice;
    }

    public void setHost(String host) {
        Host = host;
    }

    public void setIcon(String icon) {
        Icon = icon;
    }

    public void setLatitude(Double latitude) {
        this.latitude = latitude;
    }

    public void setLongitude(Double longitude) {
        this.longitude = longitude;
    }

    public void setName(String name) {
        Name = name;
    }

    public void setTab(String tab) {
        this.tab = tab;
    }

    public void setType(int type) {
        Type = type;
    }

    /**
     * Codes for the int Type field: 0 is default and 1 is wholesale. Nothing in the setter
     * restricts the field to these values.
     */
    public static abstract class Type {
        public static final int DEFAULT = 0;
        public static final int WHOLESALE = 1;
    }


}
