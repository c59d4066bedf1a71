/*
 * One specification row read through Gson: name, value, position, active and horizontal-scroll
 * flags, and a type that chooses between the two Type constants. Rows sort ascending by Order
 * through compareTo.
 */
package br.com.mibevel.provider.model;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class OrderSpecification implements Comparable<OrderSpecification> {

    @Expose
    @SerializedName("HorizontalScroll")
    boolean HorizontalScroll;

    @SerializedName("Type")
    int specificationType;

    @Expose
    @SerializedName("Active")
    boolean Active;

    @Expose
    @SerializedName("Name")
    String Name;

    @Expose
    @SerializedName("Order")
    int Order;

    @Expose
    @SerializedName("Value")
    String Value;

    /**
     * Compares only Order, and compares rather than subtracts, so extreme values can't overflow.
     * Orders 2 and 5 give -1, and equal Orders give 0, so a stable sort such as Collections.sort
     * keeps those rows in their existing order.
     */
    @Override
    public int compareTo(OrderSpecification orderSpecification) {
        if (this.Order > orderSpecification.Order) {
            return  1;
        } else if (this.Order < orderSpecification.Order) {
            return -1;
        } else {
            return 0;
        }
    }

    public String getName() {
        return this.Name;
    }

    public int getOrder() {
        return this.Order;
    }

    public int getSpecificationType() {
        return this.specificationType;
    }

    public String getValue() {
        return this.Value;
    }

    public boolean isActive() {
        return this.Active;
    }

    public boolean isHorizontalScroll() {
        return this.HorizontalScroll;
    }

    public void setActive(boolean active) {
        this.Active = active;
    }

    public void setHorizontalScroll(boolean horizontalScroll) {
        this.HorizontalScroll = horizontalScroll;
    }

    public void setName(String name) {
        this.Name = name;
    }

    public void setOrder(int order) {
        this.Order = order;
    }

    public void setSpecificationType(int specificationType) {
        this.specificationType = specificationType;
    }

    public void setValue(String value) {
        this.Value = value;
    }

    public static abstract class Type {
        public static final int Default = 0;
        public static final int LinkButton = 1;
    }
}
