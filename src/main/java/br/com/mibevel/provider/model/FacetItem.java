/*
 * Represents one selectable value inside a facet, with link, name, quantity and type read from
 * JSON plus a local checked flag. Several mapped fields, among them Key, Slug, Value, Map, Range,
 * Highlight and Selected, have no accessors here and are filled only by Gson's reflection.
 */
package br.com.mibevel.provider.model;

import androidx.annotation.NonNull;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

@SuppressWarnings("unused")
public class FacetItem implements Serializable {
    @Expose
    @SerializedName("Highlight")
    private boolean highlight;
    @Expose
    @SerializedName("Key")
    private String key;
    @Expose
    @SerializedName("Map")
    private String map;
    @Expose
    @SerializedName("Slug")
    private String slug;
    @Expose
    @SerializedName("Value")
    private String value;

    private boolean checked;
    @Expose
    @SerializedName("Link")
    private String Link;
    @Expose
    @SerializedName("Name")
    private String Name;
    @Expose
    @SerializedName("Quantity")
    private int Quantity;
    @Expose
    @SerializedName("Range")
    private FacetItemRange range;
    @Expose
    @SerializedName("Type")
    private int Type;
    @Expose
    @SerializedName("Selected")
    private boolean selected;

    public String getLink() {
        return Link;
    }

    public String getName() {
        return Name;
    }

    public int getQuantity() {
        return Quantity;
    }

    public int getType() {
        return Type;
    }

    public boolean isChecked() {
        return checked;
    }

    public void setChecked(boolean checked) {
        this.checked = checked;
    }

    public void setLink(String link) {
        Link = link;
    }

    public void setName(String name) {
        Name = name;
    }

    public void setQuantity(int quantity) {
        Quantity = quantity;
    }

    public void setType(int type) {
        Type = type;
    }

    /**
     * Converting the item to text yields only its name.
     */
    @NonNull
    @Override
    public String toString() {
        return getName();
    }
}
