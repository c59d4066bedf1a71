/*
 * Holds one category entry read through Gson, with an optional redirect and nested subcategories
 * of the same class; isTitle decides whether the entry acts only as a heading.
 */
package br.com.mibevel.provider.model;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.List;

@SuppressWarnings ({"unused", "WeakerAccess"})
public class Category {

    @SerializedName("Icon")
    @Expose
    private String Icon;

    @SerializedName("Image")
    @Expose
    private String Image;

    @SerializedName("Name")
    @Expose
    private String Name;

    @SerializedName("Highlight")
    @Expose
    private boolean Highlight;

    @SerializedName("Redirect")
    @Expose
    private Redirect Redirect;

    @SerializedName("SubCategories")
    @Expose
    private List<Category> SubCategories;

    @SerializedName("IsTitle")
    @Expose
    private boolean title;

    // Gson calls this constructor first, so title stays false when "IsTitle" is absent.
    public Category() {
        this.title = false;
    }

    public String getIcon() {
        return Icon;
    }

    public String getImage() {
        return Image;
    }

    public String getName() {
        return Name;
    }

    public Redirect getRedirect() {
        return Redirect;
    }

    public List<Category> getSubCategories() {
        return SubCategories;
    }

    public boolean isHighlight() {
        return Highlight;
    }

    // Returns true when the title flag is set. Otherwise the entry counts as a title only when it
    // has no Redirect and no non-empty SubCategories. Example: flag false, Redirect null,
    // SubCategories empty gives true; the same with one subcategory gives false. So
    // setTitle(false) alone cannot make this return false.
    public boolean isTitle() {
        if (title) {
            return true;
        } else {
            return !(Redirect != null || (SubCategories != null && SubCategories.size() != 0));
        }
    }

    public void setHighlight(boolean highlight) {
        Highlight = highlight;
    }

    public void setIcon(String icon) {
        Icon = icon;
    }

    public void setImage(String image) {
        Image = image;
    }

    public void setName(String name) {
        Name = name;
    }

    public void setRedirect(Redirect redirect) {
        Redirect = redirect;
    }

    public void setSubCategories(List<Category> subCategories) {
        SubCategories = subCategories;
    }

    public void setTitle(boolean title) {
        this.title = title;
    }
}
