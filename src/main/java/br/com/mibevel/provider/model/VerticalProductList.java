package br.com.mibevel.provider.model;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

/**
 * Home-screen product grid with a display window given by the StartDate and EndDate strings.
 * Type 0 is shown in two columns, any other type in one.
 */
public class VerticalProductList {
    @SerializedName("EndDate")
    @Expose
    private String EndDate;

    @SerializedName("Id")
    @Expose
    private Integer Id;

    @SerializedName("Redirect")
    @Expose
    private Redirect Redirect;

    @SerializedName("ShowExpirationDate")
    @Expose
    private boolean ShowExpirationDate;

    @SerializedName("StartDate")
    @Expose
    private String StartDate;

    @SerializedName("Title")
    @Expose
    private String Title;

    @SerializedName("Type")
    @Expose
    private int Type;

    public String getEndDate() {
        return this.EndDate;
    }

    public Integer getId() {
        return this.Id;
    }

    public Redirect getRedirect() {
        return this.Redirect;
    }

    public boolean getShowExpirationDate() {
        return this.ShowExpirationDate;
    }

    public String getStartDate() {
        return this.StartDate;
    }

    public String getTitle() {
        return this.Title;
    }

    public int getType() {
        return this.Type;
    }
}
