/*
 * Mirrors a product checkbox into the adapter's selection state, then reports whether every
 * product is now selected.
 */
package br.com.mibevel.base.adapter;

import android.widget.CompoundButton;

import br.com.mibevel.provider.model.Product;

final class ProductCheckedListener implements CompoundButton.OnCheckedChangeListener {
    final Product product;
    final int position;
    final ShoppingListAdapter adapter;

    ProductCheckedListener(ShoppingListAdapter shoppingListAdapter, Product product, int position) {
        adapter = shoppingListAdapter;
        this.product = product;
        this.position = position;
    }

    @Override
    public final void onCheckedChanged(CompoundButton compoundButton, boolean isChecked) {
        // Toggles on unavailable products are ignored. For other products the flag is written to
        // the entry at the captured position, not to the captured product object.
        if (product.isAvailability()) {
            adapter.products.get(position).isSelected = isChecked;
            adapter.listener.onSelectionChanged(adapter.areAllSelected());
        }
    }
}
