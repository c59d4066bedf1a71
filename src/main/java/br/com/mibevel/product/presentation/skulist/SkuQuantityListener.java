/*
 * Bridges a product row's cart callbacks to the SKU list adapter's listener. A quantity change is
 * reported with the holder's adapter position, read when the callback fires so it matches the
 * row's current place. Add-to-cart does nothing here.
 */
package br.com.mibevel.product.presentation.skulist;

import br.com.mibevel.product.widget.SmallProductView;

public final class SkuQuantityListener implements SmallProductView.CartListener {

    final ProductSkuListAdapter adapter;
    final ProductSkuListAdapter.Holder holder;


    SkuQuantityListener(ProductSkuListAdapter adapter, ProductSkuListAdapter.Holder holder) {
        this.adapter = adapter;
        this.holder = holder;
    }

    @Override
    public final void onAddToCart() {
    }

    @Override
    public final void onQuantityChanged(int quantity) {
        ProductSkuListAdapter.getListener(this.adapter).onQuantityChanged(this.holder.getAdapterPosition(), quantity);
    }
}
