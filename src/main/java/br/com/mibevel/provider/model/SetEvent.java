/*
 * Carries one tracked event for Gson to send: an owner string, an element id, and two int codes
 * whose known values are listed in the nested OwnerType and Type classes.
 */
package br.com.mibevel.provider.model;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class SetEvent {

    @SerializedName("Owner")
    @Expose
    private String Owner;
    @SerializedName("ElementId")
    @Expose
    private String ElementId;
    /**
     * OwnerType and Type are primitive ints, so an event that never sets them sends 0, which the
     * nested constants name None and Unknown.
     */
    @SerializedName("OwnerType")
    @Expose
    private int OwnerType;
    @SerializedName("Type")
    @Expose
    private int Type;

    public String getElementId() {
        return ElementId;
    }

    public String getOwner() {
        return Owner;
    }

    public int getOwnerType() {
        return OwnerType;
    }

    public int getType() {
        return Type;
    }

    public void setElementId(String elementId) {
        ElementId = elementId;
    }

    public void setOwner(String owner) {
        Owner = owner;
    }

    public void setOwnerType(int ownerType) {
        OwnerType = ownerType;
    }

    public void setType(int type) {
        Type = type;
    }

    /**
     * Codes for the OwnerType field, from 0 to 3. setOwnerType takes any int, so nothing limits
     * the field to these.
     */
    public static abstract class OwnerType {
        public static final int None = 0;
        public static final int Client = 1;
        public static final int SmartCheckoutClient = 2;
        public static final int Device = 3;
    }

    /**
     * Codes for the Type field: 0 to 10 are consecutive, 11 to 13 are not assigned here, and
     * Favorite is 14.
     */
    public static abstract class Type{
        public static final int Unknown = 0;
        public static final int Product = 1;
        public static final int ProductList = 2;
        public static final int Banner = 3;
        public static final int Carrossel = 4;
        public static final int Category = 5;
        public static final int SubCategory = 6;
        public static final int Shorcut = 7;
        public static final int AddToCart = 8;
        public static final int PushReceived = 9;
        public static final int PushOpen = 10;
        public static final int Favorite = 14;
    }

}
