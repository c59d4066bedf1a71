package br.com.mibevel.provider.model;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;
import java.util.List;

/**
 * The navigation menu that the store configuration describes, as sections of items.
 */
public class CustomMenu {

    @Expose
    @SerializedName("Sections")
    private List<CustomMenuSection> Sections = new ArrayList<>();

    public List<CustomMenuSection> getSections() {
        return Sections;
    }
}
