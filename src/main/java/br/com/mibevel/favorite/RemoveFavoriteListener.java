/*
 * Handles the server reply to a remove-favorite request whose product was already dropped from the
 * local list. A successful reply passes the reloaded favorites to the callback. A failed reply or
 * a transport error puts the product back locally and passes an error, the reverse of
 * AddFavoriteListener.
 */
package br.com.mibevel.favorite;

import android.content.Context;

import br.com.mibevel.provider.model.MibevelError;
import br.com.mibevel.provider.model.Product;
import br.com.mibevel.provider.model.ReturnMessage;
import mibevel.favorites.FavoriteActionCallback;

import org.jetbrains.annotations.NotNull;

final class RemoveFavoriteListener implements FavoriteActionCallback {
    final FavoriteManager.FavoriteCallback callback;
    final Context context;
    final Product product;

    /**
     * The RemoveFavoriteErrorCallback is held as a FavoriteCallback; with null, failures are
     * rolled back without any report.
     */
    RemoveFavoriteListener(Context context, FavoriteCheckBoxHelper.RemoveFavoriteErrorCallback callback, Product product) {
        this.callback = callback;
        this.context = context;
        this.product = product;
    }

    @Override
    public void onSuccess(@NotNull final ReturnMessage returnMessage) {
        MibevelError error;
        if (returnMessage != null && returnMessage.getSuccess()) {
            if (callback != null) {
                callback.onSuccess(br.com.mibevel.favorite.FavoriteManager.loadFavorites(context));
            }
        }
        else {
            // Re-adding posts an ADD event and saves, which restores the state from before the
            // removal.
            br.com.mibevel.favorite.FavoriteManager.addLocalFavorite(context, this.product);
            if (returnMessage != null && returnMessage.getMessage() != null) {
                error = new MibevelError();
                error.setMessage(returnMessage.getMessage());
            }
            else {
                // With no server message, the callback receives an error without a message.
                error = new MibevelError();
            }
            if (callback != null) {
                callback.onError(error);
            }
        }
    }

    @Override
    public void returnError(@NotNull final MibevelError error) {
        // The refresh is requested before the re-add; if a fetch is already running, the refresh
        // call does nothing.
        FavoriteManager.refreshFavorites(context);
        FavoriteManager.addLocalFavorite(context, this.product);
        if (this.callback != null) {
            this.callback.onError(error);
        }
    }
}
