/*
 * Forwards each checked-state change of a favorite toggle to the holder's static handler, together
 * with the product bound when the listener was created.
 */
package br.com.mibevel.favorite.presentation;

import android.widget.CompoundButton;

import br.com.mibevel.provider.model.Product;

public final class FavoriteCheckListener implements CompoundButton.OnCheckedChangeListener {
    /**
     * The holder and product are final, so binding a different product needs a new listener.
     */
    public final FavoriteAdapter.FavoriteHolder holder;
    public final Product product;

    public FavoriteCheckListener(final FavoriteAdapter.FavoriteHolder holder, final Product product) {
        super();
        this.holder = holder;
        this.product = product;
    }

    @Override
    public void onCheckedChanged(final CompoundButton compoundButton, final boolean isChecked) {
        FavoriteAdapter.FavoriteHolder.onFavoriteChanged(this.holder, this.product, isChecked);
    }
}
