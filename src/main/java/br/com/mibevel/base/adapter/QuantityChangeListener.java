/*
 * Passes quantity changes from one quantity button on to the product-level listener of its
 * adapter, adding the product the button was bound with. The listener is looked up at each change,
 * so one set later still receives it. With none set, the change is dropped.
 */
package br.com.mibevel.base.adapter;

import br.com.mibevel.provider.model.Product;
import br.com.mibevel.utils.ui.widget.MutableQuantityButton;

public final class QuantityChangeListener implements MutableQuantityButton.QuantityChangeListener {

    final ExpandableProductListAdapter adapter;
    final Product product;

    QuantityChangeListener(ExpandableProductListAdapter adapter, Product product) {
        this.adapter = adapter;
        this.product = product;
    }

    @Override
    public final void onQuantityChanged(int quantity) {
        ExpandableProductListAdapter.QuantityChangeListener listener = this.adapter.getQuantityListener();
        if (listener != null) {
            listener.onQuantityChanged(this.product, quantity);
        }
    }

}
