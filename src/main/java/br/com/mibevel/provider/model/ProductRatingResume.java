/*
 * Summary of a product's ratings: an average and a count, each exposed to Gson.
 */
package br.com.mibevel.provider.model;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class ProductRatingResume {

    @Expose
    @SerializedName("Average")
    private Float Average;

    /**
     * Primitive int, so a missing Count reads as 0, while a missing Average stays null.
     */
    @Expose
    @SerializedName("Count")
    private int Count;

    public Float getAverage() {
        return Average;
    }

    public int getCount() {
        return Count;
    }

    public void setAverage(Float average) {
        Average = average;
    }

    public void setCount(int count) {
        Count = count;
    }

}
