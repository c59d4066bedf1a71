/*
 * Gson-mapped custom page with a numeric id, order and type, a title, an icon and a Body string.
 */
package br.com.mibevel.provider.model;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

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
     * Starts at 0, Type.Menu; the class has an implicit no-arg constructor, so Gson runs this
     * initializer and keeps 0 when the key is absent.
     */
    @Expose
    @SerializedName("Type")
    private int Type = 0;

    /**
     * Holds codes for the Type field; it shares the field's name, which Java keeps apart because
     * one is a type and the other a variable.
     */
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

    public void setBody(String body) {
        this.Body = body;
    }

    public void setIcon(String icon) {
        this.Icon = icon;
    }

    public void setId(int id) {
        this.Id = id;
    }

    public void setOrder(int order) {
        this.Order = order;
    }

    public void setTitle(String title) {
        this.Title = title;
    }

    public void setType(int type) {
        this.Type = type;
    }
}
