package br.com.mibevel.provider.model;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

/**
 * Home element of type Shortcut: a button with a text that opens the category tree.
 */
public class Shortcut {
    @SerializedName("Text")
    @Expose
    private String Text;

    public String getText() {
        return this.Text;
    }
}
