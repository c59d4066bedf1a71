/*
 * Holds one page of ratings as Gson maps it from JSON: the current page number, an identifier, the
 * list of RatingItem entries and the total page count.
 */
package br.com.mibevel.provider.model;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.List;

public class RatingsReturn {

    /**
     * CurrentPage and TotalPages are primitive ints, so a payload that lacks them leaves 0 rather
     * than null, while a missing Result stays null.
     */
    @SerializedName("CurrentPage")
    @Expose
    private int CurrentPage;
    @SerializedName("Id")
    @Expose
    private String Id;
    @SerializedName("Result")
    @Expose
    private List<RatingItem> Result;
    @SerializedName("TotalPages")
    @Expose
    private int TotalPages;

    public int getCurrentPage() {
        return CurrentPage;
    }

    public String getId() {
        return Id;
    }

    public List<RatingItem> getResult() {
        return Result;
    }

    public int getTotalPages() {
        return TotalPages;
    }

    public void setCurrentPage(int currentPage) {
        CurrentPage = currentPage;
    }

    public void setId(String id) {
        Id = id;
    }

    public void setResult(List<RatingItem> result) {
        Result = result;
    }

    public void setTotalPages(int totalPages) {
        TotalPages = totalPages;
    }
}
