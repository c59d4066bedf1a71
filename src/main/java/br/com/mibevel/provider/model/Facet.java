/*
 * Models one search facet from JSON: its key, display name, numeric type, whether several of its
 * items may be selected together, and the list of FacetItem values it offers. The nested Type
 * class names the numbers that getFacetType returns, so comparisons can use those constants
 * instead of raw ints.
 */
package br.com.mibevel.provider.model;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.List;

@SuppressWarnings("unused")
public class Facet implements Serializable {
    @Expose
    @SerializedName("Key")
    private String key;

    @Expose
    @SerializedName("FacetItems")
    private List<FacetItem> FacetItems;
    /**
     * The JSON key is Type, but the Java field and its accessors are named FacetType. A missing
     * key leaves 0, which equals Type.Default.
     */
    @Expose
    @SerializedName("Type")
    private int FacetType;
    @Expose
    @SerializedName("Multiselector")
    private boolean Multiselector;
    @Expose
    @SerializedName("Name")
    private String Name;

    public List<FacetItem> getFacetItems() {
        return FacetItems;
    }

    public int getFacetType() {
        return FacetType;
    }

    public String getKey() {
        return key;
    }

    public String getName() {
        return Name;
    }

    public boolean isMultiselector() {
        return Multiselector;
    }

    public void setFacetItems(List<FacetItem> facetItems) {
        FacetItems = facetItems;
    }

    public void setFacetType(int facetType) {
        FacetType = facetType;
    }

    public void setKey(String key) {
        this.key = key;
    }

    public void setMultiselector(boolean multiselector) {
        Multiselector = multiselector;
    }

    public void setName(String name) {
        Name = name;
    }

    /**
     * Abstract and holding only int constants, it acts as a namespace. The category levels use 1
     * to 6, Default is 0 and the other kinds run from 7 to 13.
     */
    public abstract static class Type {
        public static final int Brand = 7;
        public static final int Category = 11;
        public static final int CategoryLevel1 = 1;
        public static final int CategoryLevel2 = 2;
        public static final int CategoryLevel3 = 3;
        public static final int CategoryLevel4 = 4;
        public static final int CategoryLevel5 = 5;
        public static final int CategoryLevel6 = 6;
        public static final int Color = 8;
        public static final int Default = 0;
        public static final int Evaluation = 12;
        public static final int Price = 13;
        public static final int Size = 9;
        public static final int Specification = 10;
    }
}
