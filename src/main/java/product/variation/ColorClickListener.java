package product.variation;

import android.view.View;

import br.com.mibevel.product.widget.MibevelProductVariationColor;
import br.com.mibevel.product.widget.MibevelProductVariationColor.ColorItem;

final class ColorClickListener implements View.OnClickListener {
    final ColorVariationAdapter adapter;
    final ColorItem item;

    ColorClickListener(ColorVariationAdapter adapter, ColorItem item) {
        this.adapter = adapter;
        this.item = item;
    }

    @Override
    public final void onClick(View v) {
        // Only items matching the adapter's availability mode can be picked
        if (item.selectable == this.adapter.enabledOnly) {
            // Clears every flag first so at most one item is selected after a click. Clicks on
            // items outside the availability mode change nothing.
            for (int i = 0; i < this.adapter.items.size(); i++) {
                this.adapter.items.get(i).selected = false;
            }
            item.selected = true;
            // The listener must be a MibevelProductVariationColor or this cast throws.
            // notifyDataSetChanged rebinds every row to show the new selection.
            ((MibevelProductVariationColor) adapter.listener).updateSelectedValue(item.key);
            this.adapter.notifyDataSetChanged();
        }
    }
}
