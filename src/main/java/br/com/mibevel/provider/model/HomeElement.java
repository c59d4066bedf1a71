/*
 * Describes one block of a home screen as read from JSON: a sort position, an integer kind and a
 * raw JSON payload. The payload is kept as an untyped JsonElement and is turned into a concrete
 * model only on demand by the typed getters, each of which runs a new Gson over the same element.
 * The caller picks a getter by checking getType() against the codes in the nested Type class.
 * compareTo orders elements by Ordenation so that a list of them can be sorted for display.
 */
package br.com.mibevel.provider.model;

import com.google.gson.Gson;
import com.google.gson.JsonElement;
import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class HomeElement implements Comparable<HomeElement> {
    @SerializedName("Ordenation")
    @Expose
    private int Ordenation;

    /**
     * The -1 default matches none of the Type codes. Gson runs the implicit no-argument
     * constructor, so an element whose JSON lacks the key keeps -1.
     */
    @SerializedName("Type")
    @Expose
    private int Type = -1;

    @SerializedName("Element")
    @Expose
    private JsonElement Element;

    public int getType() {
        return this.Type;
    }

    public void setType(int type) {
        this.Type = type;
    }

    public JsonElement getElement() {
        return this.Element;
    }

    public void setElement(JsonElement jsonElement) {
        this.Element = jsonElement;
    }

    @Override
    public int compareTo(HomeElement homeElement) {
        // The subtraction gives ascending order: Ordenation 2 against 5 yields -3, so the first
        // element sorts first. The difference is computed in int, so the sign is right only while
        // the difference fits in an int.
        return this.Ordenation - homeElement.Ordenation;
    }

    public int getOrdenation() {
        return this.Ordenation;
    }

    /**
     * Each typed getter parses Element again on every call and returns a new object. A null
     * Element yields null, and an Element whose shape does not fit the requested class makes Gson
     * throw JsonSyntaxException.
     */
    public BannerList getBannerList() {
        return new Gson().fromJson(this.Element, BannerList.class);
    }

    public VerticalProductList getVerticalProductList() {
        return new Gson().fromJson(this.Element, VerticalProductList.class);
    }

    public HorizontalProductList getHorizontalProductList() {
        return new Gson().fromJson(this.Element, HorizontalProductList.class);
    }

    public CategoryList getHorizontalCategoryList() {
        return new Gson().fromJson(this.Element, CategoryList.class);
    }

    public Shortcut getShortcut() {
        return new Gson().fromJson(this.Element, Shortcut.class);
    }

    public Banner getBanner() {
        return new Gson().fromJson(this.Element, Banner.class);
    }

    public void setOrdenation(int ordenation) {
        this.Ordenation = ordenation;
    }

    public BannerVideo getBannerVideo() {
        return new Gson().fromJson(this.Element, BannerVideo.class);
    }

    /**
     * Kind codes for getType(), listed by name rather than by value. Together they cover each
     * value from 0 to 15 once, and only seven typed getters exist above.
     */
    public abstract class Type {
        public static final int Banner = 1;
        public static final int BannerList = 0;
        public static final int BannerVideo = 15;
        public static final int HorizontalBannerCircleList = 13;
        public static final int HorizontalBannerList = 12;
        public static final int HorizontalCategoryList = 4;
        public static final int HorizontalFirstSmallerHierarchicalBanners = 7;
        public static final int HorizontalProductList = 2;
        public static final int HorizontalSecondSmallerHierarchicalBanners = 9;
        public static final int HorizontalThreeBannerChain = 6;
        public static final int HorizontalTwoBannerChain = 8;
        public static final int Shortcut = 5;
        public static final int VerticalLeftAlignedBanners = 10;
        public static final int VerticalModularProductList = 14;
        public static final int VerticalProductList = 3;
        public static final int VerticalRightAlignedBanners = 11;
    }
}
