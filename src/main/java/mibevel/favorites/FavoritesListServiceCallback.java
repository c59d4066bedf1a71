/*
 * Turns the raw reply of the favorites-list GET into typed results. Errors are forwarded
 * unchanged. A successful JSON body is parsed as an ArrayList of Favorite through the
 * FavoritesListType token, then handed to the caller's FavoritesCallback.
 */
package mibevel.favorites;

import br.com.mibevel.provider.model.MibevelError;
import br.com.mibevel.service.ServiceCallback;

import com.google.gson.Gson;

import java.lang.reflect.Type;
import java.util.List;

import org.jetbrains.annotations.NotNull;

final class FavoritesListServiceCallback implements ServiceCallback {
    final FavoritesCallback callback;
    final Gson gson;

    public void returnError(@NotNull MibevelError error) {
        this.callback.returnError(error);
    }

    public void returnSuccess(@NotNull String jsonMessage) {
        // A TypeToken subclass keeps the element type; with plain List.class Gson would not build
        // Favorite objects for the elements.
        Type listType = (new FavoritesListType()).getType();
        List favorites = (List)this.gson.fromJson(jsonMessage, listType);
        this.callback.onSuccess(favorites);
    }

    FavoritesListServiceCallback(Gson gson, FavoritesCallback callback) {
        this.gson = gson;
        this.callback = callback;
    }
}
