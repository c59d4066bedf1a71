/*
 * Product-page widget that shows the size options of one order variation in a RecyclerView and
 * reports choices to a SelectionListener. The constructor picks between two layouts: a horizontal
 * row with arrow buttons, or a four-column grid with an optional separator. updateOptions rebuilds
 * the items list from VariationNode entries sorted by sortKey, drops repeats, moves EG last and
 * preselects the option when exactly one qualifies. The adapter holds the same items list, so
 * every change must be followed by a notify call to show.
 */
package br.com.mibevel.product.widget;

import android.content.Context;
import android.graphics.Color;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import br.com.mibevel.product.R;
import product.seller.VariationNode;
import product.variation.SizeVariationAdapter;
import br.com.mibevel.provider.enumeration.ConfigurationEnum;
import br.com.mibevel.provider.model.OrderVariation;
import br.com.mibevel.service.singleton.StoreConfig;

import com.google.gson.JsonElement;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;

public class MibevelProductVariationSize extends RelativeLayout implements ProductVariationWidget, SizeVariationAdapter.SizeSelectionListener {

    /**
     * Package-private so the arrow click listeners can scroll it.
     */
    RecyclerView recyclerView;
    private Context context;
    /**
     * Set true in the constructor and handed to the adapter; updateOptions counts the items whose
     * visible flag equals it.
     */
    private boolean selectedDefault;
    /**
     * An empty string means no selection; updateOptions resets it on every call.
     */
    private String selectedValue;

    private OrderVariation variation;
    /**
     * Shared by reference with the adapter and the scroll-to-end listener, so it is cleared and
     * refilled in place, never reassigned.
     */
    ArrayList<VariationItem> items;
    private ProductVariationWidget.SelectionListener listener;
    private int variationPosition;
    private boolean horizontal;
    private int maxWidth;
    private final boolean grayBackground;

    private TextView recommendationView;

    private View rootView;

    public MibevelProductVariationSize(Context context, final OrderVariation variationData, ProductVariationWidget.SelectionListener listener, int variationPosition, boolean horizontal, boolean hideSeparator, int maxWidth, boolean grayBackground) {
        super(context);
        variation = variationData;
        this.context = context;
        items = new ArrayList<>();
        this.listener = listener;
        this.variationPosition = variationPosition;
        selectedValue = "";
        selectedDefault = true;
        this.horizontal = horizontal;
        this.maxWidth = maxWidth;
        this.grayBackground = grayBackground;
        

        // The separator lookup and toggle run only for the vertical layout.
        if(horizontal) {
            rootView = inflate(context, R.layout.widget_product_variation_2, this);
        } else {
            rootView = inflate(context, R.layout.widget_product_variation, this);

            View v = rootView.findViewById(R.id.product_separator);
            if (hideSeparator) {
                v.setVisibility(GONE);
            } else {
                v.setVisibility(VISIBLE);
            }
        }

        TextView text = rootView.findViewById(R.id.widget_product_variation_title);
        recommendationView = rootView.findViewById(R.id.widget_product_variation_recommendation);
        recyclerView = rootView.findViewById(R.id.widget_product_variation_view);
        // Fixed size tells RecyclerView that item changes do not resize the list itself.
        recyclerView.setHasFixedSize(true);

        if (this.horizontal) {
            LinearLayoutManager layoutManager = new LinearLayoutManager(this.context, LinearLayoutManager.HORIZONTAL, false);
            recyclerView.setLayoutManager(layoutManager);

            // A maxWidth of 0 or less keeps the layout's own width.
            if (this.maxWidth > 0) {
                ViewGroup.LayoutParams rParams = recyclerView.getLayoutParams();
                rParams.width = this.maxWidth;
                recyclerView.setLayoutParams(rParams);
            }

            final ImageView left = rootView.findViewById(R.id.arrow_left);
            final ImageView right = rootView.findViewById(R.id.arrow_right);
            // The listener flips the arrows after each scroll; updateOptions wires their click
            // handlers.
            recyclerView.addOnScrollListener(new HorizontalArrowScrollListener(layoutManager, left, right));
        } else {
            GridLayoutManager glm = new GridLayoutManager(this.context, 4);
            glm.setOrientation(GridLayoutManager.VERTICAL);
            recyclerView.setLayoutManager(glm);
        }

        recyclerView.setNestedScrollingEnabled(false);
        // The adapter is built with the still-empty items list; updateOptions fills it later.
        recyclerView.setAdapter(new SizeVariationAdapter(this.context, this, items, selectedDefault, this.horizontal));
        text.setText(getResources().getString(R.string.format_choose_something, variationData.getName()));
        recyclerView.clearFocus();

        // When the store config has a sizeBay entry, its title string appears as a recommendation
        // line. Otherwise that view keeps the visibility the layout gives it.
        JsonElement sizeBayJson = StoreConfig.getJson(ConfigurationEnum.sizeBay);
        if (sizeBayJson != null) {
            String message = sizeBayJson.getAsJsonObject().get("title").getAsString();
            if (message != null) {
                recommendationView.setVisibility(VISIBLE);
                recommendationView.setText(message);
            }
        }
    }

    @Override
    public boolean updateOptions(VariationNode[] list, boolean filterAvailable, boolean hideIfSingle, HashMap nodes) {
        // Horizontal mode is always white. A gray-background grid is white when filtering by
        // availability and light gray (237) otherwise. Any other grid keeps its current
        // background.
        if (this.horizontal) {
            rootView.setBackgroundColor(Color.rgb(255, 255, 255));
        } else if (this.grayBackground) {
            int shade = filterAvailable ? 255 : 237;
            rootView.setBackgroundColor(Color.rgb(shade, shade, shade));
        }

        items.clear();
        // Sorts the caller's array in place. Null nodes go last and values that share a sort key
        // end up next to each other.
        Arrays.sort(list, new VariationComparator(this));

        VariationItem theItem = null;

        VariationItem tamGG = null;
        VariationNode last = null;

        int itemCount = 0;
        for (int i = 0; i < list.length; i++) {
            // Compares only with the last kept value, so a repeat is dropped only when the sort
            // leaves it adjacent to its twin.
            if (list[i] != null && (last == null || !last.getValue().equals(list[i].getValue()))) {
                last = list[i];

                VariationItem v = new VariationItem(last.getValue());
                // With filterAvailable false, every item ends up not visible.
                v.visible = filterAvailable && list[i].isAvailable();
                // The horizontal row lists only visible items; the grid keeps the others too.
                if (!this.horizontal || v.visible) {
                    items.add(v);
                }

                // EG is remembered because its key "eg" would otherwise sort between M ("bm") and
                // G ("g").
                if (v.value.equals("EG")) {
                    tamGG = v;
                }

                // With selectedDefault true this counts visible items, and theItem ends as the
                // last one counted.
                if (v.visible == selectedDefault) {
                    itemCount++;
                    theItem = v;
                }
            }
        }

        // Move the "EG" size to the end of the list.
        if (items.contains(tamGG)) {
            // Reached only when EG was added; removing and re-adding puts it after every other
            // item.
            items.remove(tamGG);
            items.add(tamGG);
        }

        // Only the grid hides itself when a single option remains.
        if (hideIfSingle && items.size() == 1 && !this.horizontal) {
            this.setVisibility(GONE);
        }


        // Items are new objects, so earlier selected flags are gone. Available P and M give a
        // count of 2 and leave selectedValue empty; only P available selects P.
        selectedValue = "";
        if (itemCount == 1) {
            theItem.selected = true;
            selectedValue = theItem.value;
        }

        if (this.horizontal) {
            final ImageView left = rootView.findViewById(R.id.arrow_left);
            final ImageView right = rootView.findViewById(R.id.arrow_right);
            // Same six-item threshold as HorizontalArrowScrollListener.
            if (items.size() > 6) {
                right.setVisibility(VISIBLE);
            }

            // New listeners are attached on each call, replacing those from the previous call.
            left.setOnClickListener(new SizeScrollToStartClickListener(this, right, left));
            right.setOnClickListener(new SizeScrollToEndClickListener(this, right, left));
        }

        recyclerView.getAdapter().notifyDataSetChanged();
        // True only when one option was auto-selected and its value is non-empty.
        return !selectedValue.isEmpty();
    }

    @Override
    public void setSelectedValue(String value) {
        // Stored even when no item matches.
        selectedValue = value;
        if (items == null) {
            return;
        }

        // One pass clears every old selection and marks the items equal to value by exact,
        // case-sensitive comparison, notifying each changed row. A null or empty value only
        // clears.
        for (int i = 0; i < items.size(); i++) {
            if (items.get(i).selected) {
                items.get(i).selected = false;
                recyclerView.getAdapter().notifyItemChanged(i);
            }

            if (value != null && !value.isEmpty() && value.compareTo(items.get(i).value) == 0) {
                items.get(i).selected = true;
                recyclerView.getAdapter().notifyItemChanged(i);
            }
        }

        // The listener gets a null map here, whereas selectValue passes the value under key 1.
        listener.updateSelection(variationPosition, null);
    }

    @Override
    public String getSelectedValue() {
        return selectedValue;
    }

    /**
     * Records the choice without touching any item's selected flag.
     */
    public void selectValue(String value) {
        selectedValue = value;
        HashMap<Integer, String> others = new HashMap<>();
        others.put(1, value);
        listener.updateSelection(variationPosition, others);
    }

    /**
     * Gets a sorting key for size variations.
     *
     * @param val Variation value
     */
    static String sortKey(MibevelProductVariationSize self, String val) {
        // The empty string is returned as is, so it sorts before every other key.
        if (val.length() == 0) {
            return val;
        }

        // Numbers are left-padded to 10 characters, so "4" becomes "0000000004" and "38" becomes
        // "0000000038" and they compare by value. Ten or more digits stay unchanged. Digit keys
        // sort before keys that start with a letter.
        int zeroes = 10;
        switch (val.charAt(0)) {
            case '0':
            case '1':
            case '2':
            case '3':
            case '4':
            case '5':
            case '6':
            case '7':
            case '8':
            case '9':
                // Pad numeric sizes with leading zeros so they sort by value.
                return "0000000000".substring(val.length() <= zeroes ? val.length() : zeroes) + val;
            case 'M':
            case 'm':
                // Medium sizes sort after the small ones.
                return "bm";
            // "P" gives "ap", "PP" gives "aapp" and "PPP" gives "aaappp", so PPP < PP < P < M
            // ("bm"). Longer names give "ap" and tie with P.
            case 'P':
            case 'p':
                // Smaller sized clothing.
                if (val.length() > 3) {
                    // Longer names starting with P.
                    return "ap";
                } else {
                    // PP, P, etc.
                    return "aaaaaaaaa".substring(0, val.length()) + val.toLowerCase();
                }
        }
        // For example "G" gives "g" and "GG" gives "gg", both after "bm".
        return val.toLowerCase();
    }

    @Override
    public OrderVariation getType() {
        return variation;
    }

    /**
     * One row's state, read by the adapter. visible comes from availability in updateOptions, and
     * selected marks the current choice.
     */
    public final class VariationItem {
        public String value;
        public boolean visible = true;
        public boolean selected = false;

        public VariationItem(String value) {
            this.value = value;
        }
    }

}
