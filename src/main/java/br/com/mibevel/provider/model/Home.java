package br.com.mibevel.provider.model;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.List;

/**
 * Home screen as the server sends it: its elements, drawn after sorting by their ordenation.
 */
public class Home {
    @Expose
    @SerializedName("Elements")
    private List<HomeElement> Elements;

    public List<HomeElement> getElements() {
        return Elements;
    }
}
