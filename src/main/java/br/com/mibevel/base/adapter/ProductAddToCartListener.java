/*
 * On tap, puts the captured product into a new one-element list and passes it to the addToCart
 * method of the shopping list adapter's listener.
 */
package br.com.mibevel.base.adapter;

import android.view.View;

import br.com.mibevel.provider.model.Product;

import java.util.ArrayList;

final class ProductAddToCartListener implements View.OnClickListener {
    final Product product;
    final ShoppingListAdapter adapter;

    ProductAddToCartListener(ShoppingListAdapter shoppingListAdapter, Product product) {
        adapter = shoppingListAdapter;
        this.product = product;
    }

    @Override
    public final void onClick(View v) {
        ArrayList<Product> products = new ArrayList<>();
        products.add(product);
        adapter.listener.addToCart(products);
    }
}
