/*
 * Holds a horizontal product list block as read from JSON: a title, an id, a redirect and a time
 * window. The start and end dates are kept as raw strings. getStartDateUTC and getEndDateUTC pass
 * them to BannerDateUtils.parseUtcDate, and showHorizontalProductList asks
 * BannerDateUtils.isNowBetween whether the present moment lies inside the window, so the accepted
 * date format is decided there.
 */
package br.com.mibevel.provider.model;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.Date;

import app.util.BannerDateUtils;

public class HorizontalProductList {
    @SerializedName("EndDate")
    @Expose
    private String EndDate;

    @SerializedName("Id")
    @Expose
    private Integer Id;

    @SerializedName("Redirect")
    @Expose
    private Redirect Redirect;

    /**
     * This field has a getter but no setter, so only deserialization sets it; it is false when the
     * key is absent.
     */
    @SerializedName("ShowExpirationDate")
    @Expose
    private boolean ShowExpirationDate;

    @SerializedName("StartDate")
    @Expose
    private String StartDate;

    @SerializedName("Title")
    @Expose
    private String Title;

    public String getEndDate() {
        return this.EndDate;
    }

    /**
     * The date is parsed again on each call with nothing cached, so a change made through
     * setEndDate is seen by the next call.
     */
    public Date getEndDateUTC() {
        return BannerDateUtils.parseUtcDate(getEndDate());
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

    public Date getStartDateUTC() {
        return BannerDateUtils.parseUtcDate(getStartDate());
    }

    public String getTitle() {
        return this.Title;
    }

    public void setEndDate(String endDate) {
        this.EndDate = endDate;
    }

    public void setId(Integer num) {
        this.Id = num;
    }

    public void setRedirect(Redirect redirect) {
        this.Redirect = redirect;
    }

    public void setStartDate(String startDate) {
        this.StartDate = startDate;
    }

    public void setTitle(String title) {
        this.Title = title;
    }

    /**
     * Passes the raw strings rather than the parsed dates, leaving both parsing and the comparison
     * to BannerDateUtils.
     */
    public boolean showHorizontalProductList() {
        return BannerDateUtils.isNowBetween(getStartDate(), getEndDate());
    }
}
