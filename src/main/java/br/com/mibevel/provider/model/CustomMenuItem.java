/*
 * Gson-mapped menu entry with a name, icon, redirect target and two order values; items sort by
 * Order through Comparable.
 */
package br.com.mibevel.provider.model;

import androidx.annotation.NonNull;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class CustomMenuItem implements Comparable<CustomMenuItem> {
    @Expose
    @SerializedName("Icon")
    private String Icon;
    @Expose
    @SerializedName("Name")
    private String Name;
    @Expose
    @SerializedName("Order")
    private Integer Order;
    @Expose
    @SerializedName("Redirect")
    private Redirect Redirect;
    /**
     * Second ordering value that compareTo ignores; only Order drives sorting.
     */
    @Expose
    @SerializedName("TabOrder")
    private Integer TabOrder;

    public CustomMenuItem() {
    }

    /**
     * Builds an item in code; Icon and TabOrder stay null.
     */
    public CustomMenuItem(int order, String name, Redirect redirect) {
        this.Order = Integer.valueOf(order);
        this.Name = name;
        this.Redirect = redirect;
    }

    /**
     * Compares by Order, so orders 2 and 5 give a negative result and 2 sorts first; an item whose
     * Order is null, as after the no-arg constructor with no Order in the JSON, throws
     * NullPointerException on unboxing.
     */
    public int compareTo(@NonNull CustomMenuItem customMenuItem) {
        return Integer.compare(this.Order.intValue(), customMenuItem.getOrder().intValue());
    }

    public String getIcon() {
        return this.Icon;
    }

    public String getName() {
        return this.Name;
    }

    public Integer getOrder() {
        return this.Order;
    }

    public Redirect getRedirect() {
        return this.Redirect;
    }

    public Integer getTabOrder() {
        return this.TabOrder;
    }

    public void setIcon(String icon) {
        this.Icon = icon;
    }

    public void setName(String name) {
        this.Name = name;
    }

    public void setOrder(Integer num) {
        this.Order = num;
    }

    public void setRedirect(Redirect redirect) {
        this.Redirect = redirect;
    }

    public void setTabOrder(Integer num) {
        this.TabOrder = num;
    }
}
