/*
 * One rating entry as Gson maps it: ids, a client token, a rate, title, text, opinion, store
 * response and two date strings. Every field is exposed under a JSON key equal to its name. The
 * class has only getters and setters.
 */
package br.com.mibevel.provider.model;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class RatingItem {

    @Expose
    @SerializedName("ClientToken")
    private String ClientToken;

    /**
     * Created and RateDate are kept as raw strings that nothing here parses, so any date format
     * arrives unchanged.
     */
    @Expose
    @SerializedName("Created")
    private String Created;

    @Expose
    @SerializedName("Id")
    private String Id;

    @Expose
    @SerializedName("Opinion")
    private String Opinion;

    /**
     * Primitive int, so an entry without a Rate key reads as 0.
     */
    @Expose
    @SerializedName("Rate")
    private int Rate;

    @Expose
    @SerializedName("RateDate")
    private String RateDate;

    @Expose
    @SerializedName("ReferId")
    private String ReferId;

    @Expose
    @SerializedName("StoreResponse")
    private String StoreResponse;

    @Expose
    @SerializedName("Text")
    private String Text;

    @Expose
    @SerializedName("Title")
    private String Title;

    public String getClientToken() {
        return ClientToken;
    }

    public String getCreated() {
        return Created;
    }

    public String getId() {
        return Id;
    }

    public String getOpinion() {
        return Opinion;
    }

    public int getRate() {
        return Rate;
    }

    public String getRateDate() {
        return RateDate;
    }

    public String getReferId() {
        return ReferId;
    }

    public String getStoreResponse() {
        return StoreResponse;
    }

    public String getText() {
        return Text;
    }

    public String getTitle() {
        return Title;
    }

    public void setClientToken(String clientToken) {
        ClientToken = clientToken;
    }

    public void setCreated(String created) {
        Created = created;
    }

    public void setId(String id) {
        Id = id;
    }

    public void setOpinion(String opinion) {
        Opinion = opinion;
    }

    public void setRate(int rate) {
        Rate = rate;
    }

    public void setRateDate(String rateDate) {
        RateDate = rateDate;
    }

    public void setReferId(String referId) {
        ReferId = referId;
    }

    public void setStoreResponse(String storeResponse) {
        StoreResponse = storeResponse;
    }

    public void setText(String text) {
        Text = text;
    }

    public void setTitle(String title) {
        Title = title;
    }

}
