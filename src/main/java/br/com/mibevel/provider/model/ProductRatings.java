/*
 * Pairs an id with a page number, each exposed to Gson. Page is a primitive int, so it is 0 when
 * unset.
 */
package br.com.mibevel.provider.model;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class ProductRatings {

    @Expose
    @SerializedName("Id")
    private String Id;

    @Expose
    @SerializedName("Page")
    private int Page;

    public String getId() {
        return Id;
    }

    public int getPage() {
        return Page;
    }

    public void setId(String id) {
        Id = id;
    }

    public void setPage(int page) {
        Page = page;
    }

}
