package product.variation;

import android.view.View;

import br.com.mibevel.product.widget.MibevelProductVariationDefault;
import br.com.mibevel.product.widget.MibevelProductVariationDefault.VariationItem;

final class DefaultClickListener implements View.OnClickListener {
    final DefaultVariationAdapter adapter;
    final VariationItem item;

    DefaultClickListener(DefaultVariationAdapter adapter, VariationItem item) {
        this.adapter = adapter;
        this.item = item;
    }

    @Override
    public final void onClick(View v) {
        // Only items matching the adapter's availability mode can be picked
        if (item.selectable == this.adapter.selectedState) {
            // Clears every flag so at most one item stays selected. Clicks on items whose
            // selectable differs from selectedState do nothing.
            for (int i = 0; i < this.adapter.items.size(); i++) {
                this.adapter.items.get(i).selected = false;
            }
            item.selected = true;
            // The listener must be a MibevelProductVariationDefault or the cast throws. The rebind
            // refreshes every radio.
            ((MibevelProductVariationDefault) adapter.listener).updateSelectedValue(item.value);
            this.adapter.notifyDataSetChanged();
        }
    }
}
