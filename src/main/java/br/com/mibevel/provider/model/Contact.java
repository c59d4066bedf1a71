/*
 * Gson-mapped contact entry: a title and description, the contact value itself, and two type
 * fields, all reached through plain getters and setters. Every field carries @Expose, so each is
 * kept even by a Gson instance that skips unexposed fields.
 */
package br.com.mibevel.provider.model;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class Contact {
    @Expose
    @SerializedName("Description")
    private String Description;
    @Expose
    @SerializedName("Title")
    private String Title;
    /**
     * Primitive int, so a JSON object without Type leaves it 0, which is the ContactType.Phone
     * code; the boxed TypeId stays null instead.
     */
    @Expose
    @SerializedName("Type")
    private int Type;
    @Expose
    @SerializedName("TypeId")
    private Integer TypeId;
    @Expose
    @SerializedName("Value")
    private String Value;

    public String getDescription() {
        return this.Description;
    }

    public String getTitle() {
        return this.Title;
    }

    public int getType() {
        return this.Type;
    }

    public Integer getTypeId() {
        return this.TypeId;
    }

    public String getValue() {
        return this.Value;
    }

    public void setDescription(String description) {
        this.Description = description;
    }

    public void setTitle(String title) {
        this.Title = title;
    }

    public void setType(int type) {
        this.Type = type;
    }

    public void setTypeId(Integer num) {
        this.TypeId = num;
    }

    public void setValue(String value) {
        this.Value = value;
    }

    /**
     * Codes 0 to 4 for contact kinds; setType takes any int and nothing checks it against this
     * set.
     */
    public static class ContactType {
        public static final int Email = 1;
        public static final int Phone = 0;
        public static final int Site = 4;
        public static final int Skype = 3;
        public static final int Whatsapp = 2;
    }
}
