/*
 * One menu entry read through Gson, with an active flag, type, name and position. Instances sort
 * by Order through compareTo, and toString prints all four fields.
 */
package br.com.mibevel.provider.model;

import androidx.annotation.NonNull;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class NavigationMenu implements Comparable<NavigationMenu> {
    @Expose
    @SerializedName("Active")
    private Boolean Active;
    @Expose
    @SerializedName("Type")
    private String Type;
    @Expose
    @SerializedName("Name")
    private String Name;
    @Expose
    @SerializedName("Order")
    private Integer Order;

    /**
     * Sorts ascending by Order only, so Order 1 comes before Order 3, and Active, Type and Name
     * play no part. Both Orders must be non-null: getOrder returns Integer, and unboxing null
     * throws NullPointerException.
     */
    @Override
    public int compareTo(@NonNull NavigationMenu navigationMenu) {
        return Integer.compare(this.getOrder(), navigationMenu.getOrder());
    }

    public Boolean getActive() {
        return Active;
    }

    public String getName() {
        return Name;
    }

    public Integer getOrder() {
        return Order;
    }

    public String getType() {
        return Type;
    }

    public void setActive(Boolean active) {
        Active = active;
    }

    public void setName(String name) {
        Name = name;
    }

    public void setOrder(Integer order) {
        Order = order;
    }

    public void setType(String type) {
        Type = type;
    }

    @Override
    public String toString() {
        return "NavigationMenu{" +
                "Active=" + Active +
                ", Type='" + Type + '\'' +
                ", Name='" + Name + '\'' +
                ", Order=" + Order +
                '}';
    }
}
