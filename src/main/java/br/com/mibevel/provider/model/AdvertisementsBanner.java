/*
 * Gson-mapped advertisement banner whose display mode and type are plain ints taken from the
 * nested constant holders. The fields start at defaults (display once, default type, id 0,
 * interval 0). Because Gson builds the object through its no-argument constructor, these defaults
 * remain whenever the JSON omits a key.
 */
package br.com.mibevel.provider.model;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class AdvertisementsBanner {
    /**
     * Allowed values for Display. Nothing in the setter stops some other int from being stored.
     */
    public static class BannerDisplay {
        public static final int EveryTime = 1;
        public static final int IntervalTime = 2;
        public static final int OneTime = 0;
    }

    /**
     * Allowed values for Type.
     */
    public static class BannerType {
        public static final int Default = 0;
        public static final int OkButton = 1;
    }


    /**
     * Serialized under the JSON key DisplayMode, not Display, so incoming JSON must use that key.
     */
    @Expose
    @SerializedName("DisplayMode")
    private int Display = BannerDisplay.OneTime;

    @Expose
    @SerializedName("Id")
    private int Id = 0;

    @Expose
    @SerializedName("Image")
    private String Image;

    @Expose
    @SerializedName("Interval")
    private float Interval = 0;

    @Expose
    @SerializedName("Type")
    private int Type = BannerType.Default;

    public int getDisplay() {
        return Display;
    }

    public int getId() {
        return Id;
    }

    public String getImage() {
        return Image;
    }

    public float getInterval() {
        return Interval;
    }

    public int getType() {
        return Type;
    }

    public void setDisplay(int display) {
        Display = display;
    }

    public void setId(int id) {
        Id = id;
    }

    public void setImage(String image) {
        Image = image;
    }

    public void setInterval(float interval) {
        Interval = interval;
    }

    public void setType(int type) {
        Type = type;
    }
}
