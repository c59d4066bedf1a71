package product.variation;

import android.view.View;

import br.com.mibevel.product.widget.MibevelProductVariationSize;
import br.com.mibevel.product.widget.MibevelProductVariationSize.VariationItem;

final class SizeClickListener implements View.OnClickListener {
    final SizeVariationAdapter adapter;
    final VariationItem item;

    SizeClickListener(SizeVariationAdapter adapter, VariationItem item) {
        this.adapter = adapter;
        this.item = item;
    }

    @Override
    public final void onClick(View v) {
        // Only items matching the adapter's availability mode can be picked
        if (item.visible == this.adapter.enabledOnly) {
            // Clears all flags so only the clicked item stays selected. Items whose visible
            // differs from enabledOnly ignore clicks.
            for (int i = 0; i < this.adapter.items.size(); i++) {
                this.adapter.items.get(i).selected = false;
            }
            item.selected = true;
            // The cast needs a MibevelProductVariationSize listener. The rebind restyles every row.
            ((MibevelProductVariationSize) adapter.listener).selectValue(item.value);
            this.adapter.notifyDataSetChanged();
        }
    }
}
