/*
 * Describes one entry in an ordered list of product detail sections: its title, kind code,
 * position, and whether it is active or resumed. Instances sort by their Order value through
 * compareTo. The nested Type class lists the int codes that the Type field holds.
 */
package br.com.mibevel.provider.model;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class ProductDetailViewOrder implements Comparable<ProductDetailViewOrder> {

    @Expose
    @SerializedName("Active")
    private boolean Active;

    @Expose
    @SerializedName("IsResumed")
    private boolean IsResumed;

    @Expose
    @SerializedName("Order")
    private int Order;

    @Expose
    @SerializedName("Title")
    private String Title;

    /**
     * Starts at -1, which matches none of the codes in the nested Type class. An entry whose JSON
     * lacks Type keeps a value outside every listed code.
     */
    @Expose
    @SerializedName("Type")
    private int Type = -1;

    public ProductDetailViewOrder() {
    }

    /**
     * Sorts ascending by Order using comparisons instead of subtraction, so extreme values cannot
     * overflow. Order 2 against 5 gives -1, 5 against 2 gives 1, and equal orders give 0. A stable
     * sort therefore keeps entries with equal Order in their incoming order.
     */
    @Override
    public int compareTo(ProductDetailViewOrder another) {
        int result = 0;
        if (Order > another.Order) {
            result = 1;
        } else if (Order < another.Order) {
            result = -1;
        }
        return result;
    }

    public boolean getIsResumed() {
        return IsResumed;
    }

    public int getOrder() {
        return Order;
    }

    public String getTitle() {
        return Title;
    }

    public int getType() {
        return Type;
    }

    public boolean isActive() {
        return Active;
    }

    public void setActive(boolean active) {
        Active = active;
    }

    public void setOrder(int order) {
        Order = order;
    }

    public void setResumed(boolean resumed) {
        IsResumed = resumed;
    }

    public void setTitle(String title) {
        Title = title;
    }

    public void setType(int type) {
        Type = type;
    }

    /**
     * Holds the codes for the Type field and is abstract, so it cannot be instantiated directly.
     * It shares its name with the field without a clash, because Java keeps type names and
     * variable names apart. Code 14 is not defined.
     */
    public static abstract class Type {
        public static final int Description = 0;
        public static final int Variation = 1;
        public static final int Specification = 2;
        public static final int PostalCode = 3;
        public static final int Rate = 4;
        public static final int WhoSawAlsoSaw = 5;
        public static final int WhoSawAlsoBought = 6;
        public static final int WhoBoughtAlsoBought = 7;
        public static final int Accessories = 8;
        public static final int Similar = 9;
        public static final int Suggestions = 10;
        public static final int Gift = 11;
        public static final int Subscription = 12;
        public static final int Reminder = 13;
        public static final int SizeBay = 15;
        public static final int InfiniteVitrine = 16;
        public static final int Availability = 17;
        public static final int ConditionBar = 18;
        public static final int TakeMoreForLess = 19;
    }

}
