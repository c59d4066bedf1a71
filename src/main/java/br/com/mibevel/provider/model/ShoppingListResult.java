package br.com.mibevel.provider.model;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.List;

/**
 * One page of the client's shopping lists. Pages count from 0; missing counters read as 0.
 */
public class ShoppingListResult {
    @SerializedName("CurrentPage")
    @Expose
    private int CurrentPage;

    @SerializedName("Result")
    @Expose
    private List<ShoppingList> Result;

    @SerializedName("TotalPages")
    @Expose
    private int TotalPages;

    public int getCurrentPage() {
        return CurrentPage;
    }

    public List<ShoppingList> getResult() {
        return Result;
    }

    public int getTotalPages() {
        return TotalPages;
    }
}
