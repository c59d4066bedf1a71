package br.com.mibevel.provider.model;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

/**
 * Text of a comment left with a product rating.
 */
public class ProductRatingComment {
    @Expose
    @SerializedName("Text")
    private String Text;

    public String getText() {
        return Text;
    }
}
