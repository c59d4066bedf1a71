/*
 * Shows a non-colour variation as a vertical list of values and tracks the selected one.
 * updateOptions clears and refills the items list that was handed to the adapter, drops adjacent
 * duplicate values and marks which items can be chosen. When exactly one item is selectable, it
 * becomes the selection. setSelectedValue reflects an outside selection in the rows and reports a
 * null map to the listener, while updateSelectedValue reports the value under map key 0.
 */
package br.com.mibevel.product.widget;

import android.content.Context;
import android.graphics.Color;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import br.com.mibevel.product.R;
import br.com.mibevel.provider.model.OrderVariation;

import product.seller.VariationNode;
import product.variation.DefaultVariationAdapter;

import java.util.ArrayList;
import java.util.HashMap;

public class MibevelProductVariationDefault extends RelativeLayout implements ProductVariationWidget, DefaultVariationAdapter.DefaultSelectionListener {

    private OrderVariation variation;

    private Context context;

    private RecyclerView recyclerView;

    private String selectedValue;

    private ProductVariationWidget.SelectionListener listener;

    private int selectionId;

    /**
     * Set to true here and not changed. It is handed to the adapter and compared with each item's
     * selectable flag, so only selectable items count toward auto-selection.
     */
    private boolean defaultSelected;

    private View rootView;

    /**
     * Created in the constructor and afterwards only cleared and refilled, so the adapter keeps
     * the same list object.
     */
    private ArrayList<VariationItem> items = null;

    /**
     * One row: the variation value, whether it is currently selected, and whether it can be
     * chosen.
     */
    public final class VariationItem {

        public String value;

        public boolean selected = false;

        public boolean selectable = true;

        public VariationItem(String value) {
            this.value = value;
        }
    }

    public MibevelProductVariationDefault(Context context, OrderVariation variation, ProductVariationWidget.SelectionListener listener, int selectionId, boolean hideSeparator) {
        super(context);
        this.variation = variation;
        this.context = context;
        this.items = new ArrayList();
        this.listener = listener;
        this.selectionId = selectionId;
        this.selectedValue = "";
        this.defaultSelected = true;
        this.rootView = inflate(this.context, R.layout.widget_product_variation, this);
        View productSeparator = this.rootView.findViewById(R.id.product_separator);
        // hideSeparator only toggles the separator's visibility; this widget always uses the same
        // layout.
        if (hideSeparator) {
            productSeparator.setVisibility(View.GONE);
        } else {
            productSeparator.setVisibility(View.VISIBLE);
        }

        TextView title = this.rootView.findViewById(R.id.widget_product_variation_title);
        this.recyclerView = this.rootView.findViewById(R.id.widget_product_variation_view);
        this.recyclerView.setHasFixedSize(true);
        LinearLayoutManager mLayoutManager = new LinearLayoutManager(this.context, LinearLayoutManager.VERTICAL, false);
        this.recyclerView.setLayoutManager(mLayoutManager);
        this.recyclerView.setNestedScrollingEnabled(false);
        this.recyclerView.setAdapter(new DefaultVariationAdapter(this, this.items, this.defaultSelected));

        title.setText(this.getResources().getString(R.string.format_choose_something, variation.getName()));
    }

    /**
     * Unmarks every selected row and marks rows whose value matches exactly (case-sensitive
     * compareTo), notifying each changed row. A null or empty value only clears. The listener then
     * receives a null map.
     */
    @Override
    public final void setSelectedValue(String value) {
        this.selectedValue = value;
        if (this.items == null) {
            return;
        }

        for (int i = 0; i < this.items.size(); i++) {
            if (this.items.get(i).selected) {
                this.items.get(i).selected = false;
                this.recyclerView.getAdapter().notifyItemChanged(i);
            }

            if (value != null && !value.isEmpty() && (value.compareTo(this.items.get(i).value)) == 0) {
                this.items.get(i).selected = true;
                this.recyclerView.getAdapter().notifyItemChanged(i);
            }
        }

        this.listener.updateSelection(this.selectionId, null);
    }

    @Override
    public final boolean updateOptions(VariationNode[] nodes, boolean availability, boolean shouldHideWhenSingle, HashMap images) {
        // Unavailable options get a light grey background, rgb(237, 237, 237), and available ones
        // get white.
        int color = availability ? 255 : 237;
        this.rootView.setBackgroundColor(Color.rgb(color, color, color));

        this.items.clear();
        VariationNode lastValue = null;
        VariationItem selectedItem = null;
        int selectableCount = 0;

        // Nodes are not sorted here, so a duplicate is dropped only when it follows its twin in
        // the caller's order. For example, [M, M, G] gives items M and G, while [M, G, M] gives M,
        // G, M. Null nodes are skipped.
        for (int i = 0; i < nodes.length; i++) {
            VariationNode node = nodes[i];
            if (node != null) {
                if (lastValue == null || !lastValue.getValue().equals(nodes[i].getValue())) {
                    lastValue = nodes[i];

                    VariationItem item = new VariationItem(lastValue.getValue());
                    // An item can be chosen only when the whole widget is available and the node
                    // itself is available. Unavailable items are still listed.
                    item.selectable = availability && nodes[i].isAvailable();
                    this.items.add(item);

                    // defaultSelected is true, so this counts the selectable items and keeps the
                    // last one seen.
                    if (item.selectable == this.defaultSelected) {
                        selectedItem = item;
                        selectableCount = selectableCount + 1;
                    }
                }
            }

        }

        // Hides the widget when the caller asks and only one distinct value remains. Nothing in
        // this class shows it again.
        if (shouldHideWhenSingle && this.items.size() == 1) {
            this.setVisibility(GONE);
        }

        // Exactly one selectable item is auto-selected. With zero or several, the selection is
        // cleared and the method returns false.
        if (selectableCount == 1) {
            selectedItem.selected = true;
            selectedValue = selectedItem.value;
        } else {
            selectedValue = "";
        }

        this.recyclerView.getAdapter().notifyDataSetChanged();
        return !this.selectedValue.isEmpty();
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
     * Stores the value and reports it to the listener under map key 0.
     */
    public final void updateSelectedValue(String selectedValue) {
        this.selectedValue = selectedValue;
        HashMap<Integer, String> valuesMap = new HashMap<>();
        valuesMap.put(0, selectedValue);
        this.listener.updateSelection(this.selectionId, valuesMap);
    }
}
