/*
 * Gson-mapped banner with an image, a size, a name, a redirect target and an optional Filter.
 * showHorizontalProductList decides from that filter whether the banner qualifies. Without a
 * filter it always qualifies. With a filter it qualifies only while the current time falls between
 * the filter's start and end dates, as judged by BannerDateUtils.isNowBetween.
 */
package br.com.mibevel.provider.model;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import app.util.BannerDateUtils;

public class Banner {

    /**
     * name starts as an empty string, so getName returns a non-null value until something sets it
     * to null.
     */
    public Banner() {
        this.name = "";
    }

    @Expose
    @SerializedName("Filter")
    private Filter filter;

    @Expose
    @SerializedName("Height")
    private int Height;

    @Expose
    @SerializedName("Id")
    private String Id;

    @Expose
    @SerializedName("Image")
    private String Image;

    @Expose
    @SerializedName("Name")
    private String name;

    /**
     * The field and its type are both called Redirect. Inside this class, a bare Redirect in an
     * expression refers to the field.
     */
    @Expose
    @SerializedName("Redirect")
    private Redirect Redirect;

    @Expose
    @SerializedName("Width")
    private int Width;

    public Filter getFilter() {
        return filter;
    }

    public int getHeight() {
        return Height;
    }

    public String getId() {
        return Id;
    }

    public String getImage() {
        return Image;
    }

    public String getName() {
        return name;
    }

    public Redirect getRedirect() {
        return Redirect;
    }

    public int getWidth() {
        return Width;
    }

    public void setFilter(Filter filter) {
        this.filter = filter;
    }

    public void setHeight(int height) {
        Height = height;
    }

    public void setId(String id) {
        Id = id;
    }

    public void setImage(String image) {
        Image = image;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setRedirect(Redirect redirect) {
        Redirect = redirect;
    }

    public void setWidth(int width) {
        Width = width;
    }

    public boolean showHorizontalProductList() {
        if (filter != null){
           return BannerDateUtils.isNowBetween(getFilter().getStartDate(), getFilter().getEndDate());
        }
        return true;
    }
}
