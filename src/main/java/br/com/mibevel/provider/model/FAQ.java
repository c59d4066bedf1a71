/*
 * Holds one FAQ entry as read from JSON: its id, category, title, response text and the Util and
 * NotUtil counts. The counts are exposed through getters named getUtilQuantity and
 * getNotUtilQuantity.
 */
package br.com.mibevel.provider.model;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

@SuppressWarnings("unused")
public class FAQ {
    @Expose
    @SerializedName("Category")
    private FAQCategory Category;
    @Expose
    @SerializedName("Id")
    private int Id;
    @Expose
    @SerializedName("NotUtil")
    private int NotUtil;
    @Expose
    @SerializedName("Response")
    private String Response;
    @Expose
    @SerializedName("Title")
    private String Title;
    @Expose
    @SerializedName("Util")
    private int Util;

    public boolean isCategoryName = false;

    public FAQCategory getCategory() {
        return Category;
    }

    public int getId() {
        return Id;
    }

    public int getNotUtilQuantity() {
        return NotUtil;
    }

    public String getResponse() {
        return Response;
    }

    public String getTitle() {
        return Title;
    }

    public int getUtilQuantity() {
        return Util;
    }

    public void setCategory(FAQCategory category) {
        Category = category;
    }

    public void setId(int id) {
        Id = id;
    }

    /**
     * The parameter named util sets the NotUtil count, not Util.
     */
    public void setNotUtilQuantity(int util) {
        NotUtil = util;
    }

    public void setResponse(String response) {
        Response = response;
    }

    public void setTitle(String title) {
        Title = title;
    }

    public void setUtilQuantity(int util) {
        Util = util;
    }
}
