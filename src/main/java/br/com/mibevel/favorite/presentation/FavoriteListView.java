/*
 * Callbacks for a favorites list screen: loading state, content display, favorite change events
 * and removal of one product.
 */
package br.com.mibevel.favorite.presentation;

import br.com.mibevel.favorite.FavoriteManager;
import br.com.mibevel.provider.model.Product;

import org.jetbrains.annotations.NotNull;

public interface FavoriteListView {

    void showLoading();

    void hideLoading();

    void showContent();

    void onFavoriteEvent(@NotNull FavoriteManager.FavoriteEvent event);

    void removeProduct(@NotNull Product product);
    
}
