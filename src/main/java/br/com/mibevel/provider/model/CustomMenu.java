package br.com.mibevel.provider.model;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;
import java.util.List;

/**
 * Navigation menu of the store: its sections, the first one being the root of the menu. Without
 * "Sections" in the JSON the list stays empty.
 */
public class CustomMenu {
    @Expose
    @SerializedName("Sections")
    private List<CustomMenuSection> Sections = new ArrayList<>();

    public List<CustomMenuSection> getSections() {
        return Sections;
    }
}
