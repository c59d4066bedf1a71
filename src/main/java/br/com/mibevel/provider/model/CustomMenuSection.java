/*
 * Gson-mapped menu section with a title, icon, redirect, order and type, holding its own list of
 * CustomMenuItem entries, each of which sorts by its own Order.
 */
package br.com.mibevel.provider.model;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.List;

public class CustomMenuSection {
    @Expose
    @SerializedName("Icon")
    private String Icon;
    /**
     * Kept in JSON order; sorting relies on CustomMenuItem.compareTo, which needs every item's
     * Order to be non-null.
     */
    @Expose
    @SerializedName("Items")
    private List<CustomMenuItem> Items;
    @Expose
    @SerializedName("Order")
    private Integer Order;
    @Expose
    @SerializedName("Redirect")
    private Redirect Redirect;
    @Expose
    @SerializedName("Title")
    private String Title;
    /**
     * Boxed, so it is null when the JSON omits it, which matches neither code in
     * CustomMenuSectionType.
     */
    @Expose
    @SerializedName("Type")
    private Integer Type;

    /**
     * Codes for Type: 0 is Root and 1 is Settings.
     */
    public static class CustomMenuSectionType {
        public static final int Root = 0;
        public static final int Settings = 1;
    }

    public String getIcon() {
        return this.Icon;
    }

    public List<CustomMenuItem> getItems() {
        return this.Items;
    }

    public Integer getOrder() {
        return this.Order;
    }

    public Redirect getRedirect() {
        return this.Redirect;
    }

    public String getTitle() {
        return this.Title;
    }

    public Integer getType() {
        return this.Type;
    }

    public void setIcon(String icon) {
        this.Icon = icon;
    }

    public void setItems(List<CustomMenuItem> list) {
        this.Items = list;
    }

    public void setOrder(Integer num) {
        this.Order = num;
    }

    public void setRedirect(Redirect redirect) {
        this.Redirect = redirect;
    }

    public void setTitle(String title) {
        this.Title = title;
    }

    public void setType(Integer num) {
        this.Type = num;
    }
}
