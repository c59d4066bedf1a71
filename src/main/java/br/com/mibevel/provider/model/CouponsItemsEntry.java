/*
 * Single coupon within a CouponsItems group: a status string and a URL, both taken as they arrive
 * in the JSON.
 */
package br.com.mibevel.provider.model;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class CouponsItemsEntry {
    @Expose
    @SerializedName("Status")
    private String Status;
    @Expose
    @SerializedName("Url")
    private String Url;

    public String getStatus() {
        return this.Status;
    }

    public String getUrl() {
        return this.Url;
    }

    public void setStatus(String status) {
        this.Status = status;
    }

    public void setUrl(String url) {
        this.Url = url;
    }

    /**
     * Returns Url only, so Status never shows in the string form.
     */
    public String toString() {
        return this.Url;
    }
}
