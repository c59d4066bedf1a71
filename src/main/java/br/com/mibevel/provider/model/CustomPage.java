package br.com.mibevel.provider.model;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

/**
 * Gson model for a content page. Id and Order read as 0 when their keys are absent.
 */
public class CustomPage {
    @Expose
    @SerializedName("Body")
    private String Body;
    @Expose
    @SerializedName("Icon")
    private String Icon;
    @Expose
    @SerializedName("Id")
    private int Id;
    @Expose
    @SerializedName("Order")
    private int Order;
    @Expose
    @SerializedName("Title")
    private String Title;
    /**
     * Gson builds this class through its implicit no-arg constructor, so a missing "Type" keeps 0,
     * which is Type.Menu. The nested class Type and this field share a name legally.
     */
    @Expose
    @SerializedName("Type")
    private int Type = 0;

    public static abstract class Type {
        public static final int Menu = 0;
    }

    public String getBody() {
        return this.Body;
    }

    public String getIcon() {
        return this.Icon;
    }

    public int getId() {
        return this.Id;
    }

    public int getOrder() {
        return this.Order;
    }

    public String getTitle() {
        return this.Title;
    }

    public int getType() {
        return this.Type;
    }

    public void setBody(String str) {
        this.Body = str;
    }

    public void setIcon(String str) {
        this.Icon = str;
    }

    public void setId(int i) {
        this.Id = i;
    }

    public void setOrder(int i) {
        this.Order = i;
    }

    public void setTitle(String str) {
        this.Title = str;
    }

    public void setType(int i) {
        this.Type = i;
    }
}
