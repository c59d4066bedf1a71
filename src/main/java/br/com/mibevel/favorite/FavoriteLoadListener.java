/*
 * Receives the favorites list fetched from the server, stores it as a non-local update through
 * FavoriteManager, and passes either the reloaded favorites or the error to an optional callback.
 */
package br.com.mibevel.favorite;

import android.content.Context;

import br.com.mibevel.provider.model.Favorite;
import br.com.mibevel.provider.model.MibevelError;
import br.com.mibevel.service.singleton.Cache;
import mibevel.favorites.FavoritesCallback;

import java.util.List;

import org.jetbrains.annotations.NotNull;

final class FavoriteLoadListener implements FavoritesCallback {
    final Context context;
    final FavoriteManager.FavoriteCallback callback;

    FavoriteLoadListener(Context context, FavoriteManager.FavoriteCallback callback) {
        this.context = context;
        this.callback = callback;
    }

    @Override
    public void onSuccess(@NotNull final List<? extends Favorite> list) {

        // With local=false, persistFavorites posts an UPDATE event only when the sorted list
        // differs from the stored one, and no single favorite is attached.
        FavoriteManager.persistFavorites(new Cache.Favorites(list), false, FavoriteManager.FavoriteEvent.Type.UPDATE, null);

        if (this.callback != null) {
            this.callback.onSuccess(FavoriteManager.loadFavorites(this.context));
        }

    }

    @Override
    public void returnError(@NotNull final MibevelError error) {
        if (this.callback != null) {
            this.callback.onError(error);
        }

    }

}
