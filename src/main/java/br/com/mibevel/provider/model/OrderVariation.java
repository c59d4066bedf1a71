/*
 * One variation axis, such as size or color per the Type constants, with a name and a display
 * position, read through Gson. compareTo sorts by Order while equals matches on Type and Name, so
 * the two can disagree about which items are the same.
 */
package br.com.mibevel.provider.model;

import android.text.TextUtils;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class OrderVariation implements Comparable<OrderVariation> {
    @Expose
    @SerializedName("Name")
    String Name;
    @Expose
    @SerializedName("Order")
    int Order;
    @Expose
    @SerializedName("Type")
    int Type = 0;

    @Override
    public int compareTo(OrderVariation orderVariation) {
        if (this.Order > orderVariation.Order) {
            return 1;
        } else if (this.Order < orderVariation.Order) {
            return -1;
        } else {
            return 0;
        }
    }

    /**
     * Overloads rather than overrides equals(Object), so collections and Objects.equals don't use
     * it, and hashCode is left as inherited. TextUtils.equals treats two null names as equal. A
     * null argument throws NullPointerException.
     */
    public boolean equals(OrderVariation orderVariation) {
        return this.Type == orderVariation.Type && TextUtils.equals(this.Name, orderVariation.Name);
    }

    public String getName() {
        return this.Name;
    }

    public int getOrder() {
        return this.Order;
    }

    public int getType() {
        return this.Type;
    }

    public void setName(String name) {
        this.Name = name;
    }

    public void setOrder(int order) {
        this.Order = order;
    }

    public void setType(int type) {
        this.Type = type;
    }

    /**
     * Int codes for the Type field, with matching singular and plural description strings; None is
     * -1.
     */
    public static abstract class Type {
        public static final int Color = 2;
        public static final String ColorDescription = "Cor";
        public static final String ColorDescriptionPlural = "Cores";
        public static final int Default = 0;
        public static final String DefaultDescription = "Default";
        public static final int None = -1;
        public static final String NoneDescription = "None";
        public static final int Size = 1;
        public static final String SizeDescription = "Tamanho";
        public static final String SizeDescriptionPlural = "Tamanhos";
    }
}
