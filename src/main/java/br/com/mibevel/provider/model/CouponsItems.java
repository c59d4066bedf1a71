/*
 * One named group in a coupon order response, carrying an id and its Cupones list of
 * CouponsItemsEntry, each a status and URL pair.
 */
package br.com.mibevel.provider.model;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.List;

public class CouponsItems {
    @Expose
    @SerializedName("Cupones")
    private List<CouponsItemsEntry> Cupones;
    @Expose
    @SerializedName("Id")
    private String Id;
    @Expose
    @SerializedName("Name")
    private String Name;

    public List<CouponsItemsEntry> getCupones() {
        return this.Cupones;
    }

    public String getId() {
        return this.Id;
    }

    public String getName() {
        return this.Name;
    }

    public void setCupones(List<CouponsItemsEntry> list) {
        this.Cupones = list;
    }

    public void setId(String id) {
        this.Id = id;
    }

    public void setName(String name) {
        this.Name = name;
    }

    /**
     * Returns Name alone, which is null when the JSON lacked it.
     */
    public String toString() {
        return this.Name;
    }
}
