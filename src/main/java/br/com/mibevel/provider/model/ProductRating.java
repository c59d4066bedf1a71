/*
 * One review of a product: author name, date, opinion text, a numeric rating and its comments,
 * read by Gson from the keys shown.
 */
package br.com.mibevel.provider.model;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.List;

public class ProductRating {

    /**
     * The field is named Comment but maps to the JSON key Comments; its accessors are getComment
     * and setComment.
     */
    @Expose
    @SerializedName("Comments")
    private List<ProductRatingComment> Comment;
    @Expose
    @SerializedName("Date")
    private String Date;
    @Expose
    @SerializedName("Opinion")
    private String Opinion;
    /**
     * Boxed Float, so a review without a Rating key yields null, not 0.
     */
    @Expose
    @SerializedName("Rating")
    private Float Rating;
    @Expose
    @SerializedName("Username")
    private String Username;

    public List<ProductRatingComment> getComment() {
        return Comment;
    }

    public String getDate() {
        return Date;
    }

    public String getOpinion() {
        return Opinion;
    }

    public Float getRating() {
        return Rating;
    }

    public String getUsername() {
        return Username;
    }

    public void setComment(List<ProductRatingComment> comment) {
        Comment = comment;
    }

    public void setDate(String date) {
        Date = date;
    }

    public void setOpinion(String opinion) {
        Opinion = opinion;
    }

    public void setRating(Float rating) {
        Rating = rating;
    }

    public void setUsername(String username) {
        Username = username;
    }

}
