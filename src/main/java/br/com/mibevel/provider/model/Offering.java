/*
 * One add-on offer tied to a cart, with a kind from the Offering.Type constants, plus its price,
 * position and texts read through Gson. It implements Serializable, and besides the mapped fields
 * it keeps a selected flag that only setSelected changes.
 */
package br.com.mibevel.provider.model;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class Offering implements Serializable {
    /**
     * Starts at 0, which is Type.Unknown, so an offer whose JSON has no Type key reads as unknown.
     */
    @Expose
    @SerializedName("Type")
    private int Type = 0;
    @Expose
    @SerializedName("Position")
    private int Position;
    @Expose
    @SerializedName("Price")
    private float Price;
    @Expose
    @SerializedName("Info")
    private String Info;
    @Expose
    @SerializedName("CartId")
    private String CartId;
    @Expose
    @SerializedName("OfferingId")
    private String OfferingId;
    @Expose
    @SerializedName("Name")
    private String Name;

    private boolean selected;

    public String getCartId() {
        return CartId;
    }

    public String getInfo() {
        return Info;
    }

    public String getName() {
        return Name;
    }

    public String getOfferingId() {
        return OfferingId;
    }

    public int getPosition() {
        return Position;
    }

    public float getPrice() {
        return Price;
    }

    public int getType() {
        return Type;
    }

    public boolean isSelected() {
        return selected;
    }

    public void setCartId(String cartId) {
        this.CartId = cartId;
    }

    public void setInfo(String info) {
        this.Info = info;
    }

    public void setName(String name) {
        this.Name = name;
    }

    public void setOfferingId(String offeringId) {
        this.OfferingId = offeringId;
    }

    public void setPosition(int position) {
        this.Position = position;
    }

    public void setPrice(float price) {
        this.Price = price;
    }

    public void setSelected(boolean selected) {
        this.selected = selected;
    }

    public void setType(int type) {
        this.Type = type;
    }

    /**
     * Values for the Type field: 1 and 2 name the two kinds, and 0 is the default when none is
     * given.
     */
    public static abstract class Type {
        public static final int Warranty = 1;
        public static final int Package = 2;
        public static final int Unknown = 0;
    }
}
