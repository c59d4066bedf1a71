/*
 * Shows one colour variation as swatches and tracks the selected value. The constructor picks a
 * layout from its available argument: a horizontal scroller with arrow buttons, or a four-column
 * grid with an optional separator. updateOptions rebuilds the items list that was handed to the
 * adapter, looking up swatch images and deciding whether one value is preselected. The list is
 * only cleared and refilled, never replaced, and the adapter is notified after each change.
 * Selections are reported to the SelectionListener under selectionId, with a null map from
 * setSelectedValue and a value map from updateSelectedValue.
 */
package br.com.mibevel.product.widget;

import android.content.Context;
import android.graphics.Color;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import br.com.mibevel.base.adapter.DispatchClickListener;
import br.com.mibevel.product.R;
import br.com.mibevel.provider.enumeration.ConfigurationEnum;
import br.com.mibevel.provider.model.OrderVariation;
import br.com.mibevel.service.singleton.StoreConfig;

import product.seller.VariationNode;
import product.variation.ColorVariationAdapter;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.Map;

public class MibevelProductVariationColor extends RelativeLayout implements ColorVariationAdapter.ColorSelectionListener, ProductVariationWidget {

    private OrderVariation variation;

    private Context context;

    private String selectedValue;

    private ProductVariationWidget.SelectionListener listener;

    private int selectionId;

    /**
     * Set to true in the constructor and not changed in this class; updateOptions compares each
     * item's selectable flag with it.
     */
    private boolean availableFlag;

    private View rootView;

    /**
     * Used in image lookups only when updateOptions is given an images map; it is then followed by
     * a dash.
     */
    private String keyPrefix;

    RecyclerView recyclerView;

    /**
     * Handed to the adapter in the constructor. updateOptions clears and refills it, and
     * setSelectedValue flips its selected flags.
     */
    ArrayList<ColorItem> items;
    /**
     * Copied from the constructor's available argument. When true, the widget uses the horizontal
     * layout, lists only selectable items and preselects the first one.
     */
    private boolean compact;
    /**
     * One swatch: its variation value, an image URL that may be null, and flags for current
     * selection and whether it can be chosen.
     */
    public final class ColorItem {
        public String key;

        public String imageUrl;

        public boolean selected = false;

        public boolean selectable = true;
    }

    public MibevelProductVariationColor(Context context, String keyPrefix, OrderVariation variation, ProductVariationWidget.SelectionListener listener, int selectionId, boolean available, boolean hideSeparator) {
        super(context);
        this.keyPrefix = keyPrefix;
        this.variation = variation;
        this.context = context;
        items = new ArrayList<>();
        selectedValue = "";
        this.listener = listener;
        this.selectionId = selectionId;
        this.availableFlag = true;
        this.compact = available;

        // The available argument chooses the layout here, not the option availability. Only the
        // non-compact layout has a separator to show or hide.
        if (available) {
            rootView = inflate(this.context, R.layout.widget_product_variation_2, this);
        } else {
            rootView = inflate(this.context, R.layout.widget_product_variation, this);
            View productSeparator = rootView.findViewById(R.id.product_separator);
            if (hideSeparator) {
                productSeparator.setVisibility(View.GONE);
            } else {
                productSeparator.setVisibility(View.VISIBLE);
            }
        }

        TextView title = rootView.findViewById(R.id.widget_product_variation_title);
        recyclerView = rootView.findViewById(R.id.widget_product_variation_view);
        recyclerView.setHasFixedSize(true);

        if (this.compact) {
            LinearLayoutManager linearLayoutManager = new LinearLayoutManager(this.context, RecyclerView.HORIZONTAL, false);
            recyclerView.setLayoutManager(linearLayoutManager);

            ImageView leftArrow = rootView.findViewById(R.id.arrow_left);
            ImageView rightArrow = rootView.findViewById(R.id.arrow_right);

            // The listener receives both arrows so it can update them as the list scrolls.
            recyclerView.addOnScrollListener(new VariationArrowScrollListener(linearLayoutManager, leftArrow, rightArrow));
        } else {
            GridLayoutManager mLayoutManager = new GridLayoutManager(this.context, 4);
            mLayoutManager.setOrientation(GridLayoutManager.VERTICAL);
            recyclerView.setLayoutManager(mLayoutManager);
        }

        recyclerView.setNestedScrollingEnabled(false);
        // The adapter gets the same list object that updateOptions later refills, which is why
        // that method clears the list instead of assigning a new one.
        recyclerView.setAdapter(new ColorVariationAdapter(this.context, this, items, this.availableFlag, compact));

        title.setText(getResources().getString(R.string.format_choose_something, variation.getName()));
        recyclerView.clearFocus();
    }



    @Override
    public final boolean updateOptions(VariationNode[] nodes, boolean availability, boolean shouldHideWhenSingle, HashMap images) {
        // Unavailable options get a light grey background, rgb(237, 237, 237), and available ones
        // get white.
        int color = availability ? 255 : 237;
        rootView.setBackgroundColor(Color.rgb(color, color, color));

        items.clear();
        VariationNode lastValue = null;
        ColorItem selectedItem = null;
        int selectableCount = 0;
        // This sorts the caller's array in place. The duplicate check below compares each node
        // only with the last value kept, so a repeated value is dropped only when it lands next to
        // its twin after this sort.
        Arrays.sort(nodes, new CaseInsensitiveComparator());
        StringBuilder prefixBuilder = new StringBuilder();
        Map<String, String> imagesMap;

        // images passed in are keyed by "<prefix>-<value>", configured ones by the value alone
        if (images != null) {
            imagesMap = images;
            prefixBuilder.append(keyPrefix).append("-");
        } else {
            // If the store setting is absent an empty map is used, so every imageUrl stays null.
            if (StoreConfig.getObjectAny(ConfigurationEnum.productVariationColorImages) != null) {
                imagesMap = StoreConfig.getJsonAsMap(ConfigurationEnum.productVariationColorImages);
            } else {
                imagesMap = new HashMap<>();
            }
        }
        // Example: with keyPrefix "p" and a passed map, the value "Red" is looked up as "p-red";
        // with the configured map it is looked up as "red".
        String prefix = prefixBuilder.toString();

        for (int i = 0; i < nodes.length; i++) {
            VariationNode node = nodes[i];
            if (node != null) {
                // A node is skipped when its value equals the previous kept one (case-sensitive
                // equals); null nodes are skipped entirely.
                if (lastValue == null || !lastValue.getValue().equals(nodes[i].getValue())) {
                    lastValue = nodes[i];

                    ColorItem item = new ColorItem();
                    item.key = lastValue.getValue();
                    // An option can be chosen only when the whole widget is available and the node
                    // itself is available.
                    item.selectable = availability && nodes[i].isAvailable();
                    item.imageUrl = imagesMap.get(prefix + item.key.toLowerCase());

                    boolean selectable = item.selectable;
                    // Because availableFlag is true, this counts the selectable values and
                    // remembers the last one. The count covers the compact layout as well.
                    if (selectable == availableFlag) {
                        selectedItem = item;
                        selectableCount = selectableCount + 1;
                    }

                    // The compact layout lists only selectable items and marks the first one, but
                    // only while selectedValue is still empty. The grid lists every item,
                    // including ones that cannot be chosen.
                    if (this.compact) {
                        if (selectable) {
                            items.add(item);
                            if (selectedValue.isEmpty()) {
                                item.selected = true;
                                selectedValue = item.key;
                            }
                        }
                    } else {
                        items.add(item);
                    }
                }
            }

        }

        // Only the grid is hidden for a single value. Nothing in this class makes the widget
        // visible again.
        if (shouldHideWhenSingle && items.size() == 1 && !this.compact) {
            this.setVisibility(GONE);
        }

        // Exactly one selectable value is auto-selected. For example, nodes Red (available) and
        // Blue (unavailable) give selectableCount 1 and selectedValue "Red". Otherwise the grid
        // clears the selection, while the compact layout keeps what it chose above.
        if (selectableCount == 1) {
            selectedItem.selected = true;
            selectedValue = selectedItem.key;
        } else {
            if (!this.compact) {
                selectedValue = "";
            }
        }

        if (this.compact) {
            ImageView leftArrow = rootView.findViewById(R.id.arrow_left);
            ImageView rightArrow = rootView.findViewById(R.id.arrow_right);

            // More than six swatches reveal the right arrow. This method never hides it.
            if (items.size() > 6) {
                rightArrow.setVisibility(VISIBLE);
            }

            // The arrow click listeners are replaced with new ones on every call.
            leftArrow.setOnClickListener(new DispatchClickListener(this, 3, rightArrow, leftArrow));

            rightArrow.setOnClickListener(new ColorScrollToEndClickListener(this, rightArrow, leftArrow));
        }

        recyclerView.getAdapter().notifyDataSetChanged();
        // Returns true when a value ended up selected, whether auto-selected or already present in
        // compact mode.
        return !selectedValue.isEmpty();
    }

    /**
     * Static helper that takes the widget explicitly. It scrolls to the first swatch, shows the
     * left arrow and hides the right one.
     */
    public final static void scrollToStart(MibevelProductVariationColor color, ImageView leftArrow, ImageView rightArrow) {
        color.recyclerView.smoothScrollToPosition(0);
        leftArrow.setVisibility(VISIBLE);
        rightArrow.setVisibility(GONE);
    }

    public static void onColorSelected(MibevelProductVariationColor color, ImageView leftArrow, ImageView rightArrow) {
        scrollToStart(color, leftArrow, rightArrow);
    }

    /**
     * Unmarks every selected item, then marks items whose key matches value exactly
     * (case-sensitive). A null or empty value only clears. Each changed row is notified, and the
     * listener then receives a null map.
     */
    @Override
    public final void setSelectedValue(String value) {
        selectedValue = value;
        if (items == null) {
            return;
        }

        for (int i = 0; i < items.size(); i++) {
            if (items.get(i).selected) {
                items.get(i).selected = false;
                recyclerView.getAdapter().notifyItemChanged(i);
            }

            if (value != null && !value.isEmpty() && (value.compareTo(items.get(i).key)) == 0) {
                items.get(i).selected = true;
                recyclerView.getAdapter().notifyItemChanged(i);
            }
        }

        listener.updateSelection(selectionId, null);
    }

    @Override
    public final String getSelectedValue() {
        return selectedValue;
    }

    @Override
    public final OrderVariation getType() {
        return variation;
    }

    /**
     * Stores the value and reports it to the listener under map key 2; the default widget uses key
     * 0 instead.
     */
    public final void updateSelectedValue(String selectedValue) {
        this.selectedValue = selectedValue;
        HashMap<Integer, String> valuesMap = new HashMap<>();
        valuesMap.put(2, selectedValue);
        listener.updateSelection(selectionId, valuesMap);
    }
}
