/*
 * Adapts the raw reply of the remove-favorite DELETE to the caller's FavoriteActionCallback.
 * Errors pass straight through, and a successful JSON body is parsed by the given Gson into a
 * ReturnMessage before onSuccess receives it.
 */
package mibevel.favorites;

import br.com.mibevel.provider.model.MibevelError;
import br.com.mibevel.provider.model.ReturnMessage;
import br.com.mibevel.service.ServiceCallback;

import com.google.gson.Gson;

import org.jetbrains.annotations.NotNull;

final class RemoveFavoriteCallback implements ServiceCallback {
    final FavoriteActionCallback callback;
    final Gson gson;

    public void returnError(@NotNull MibevelError error) {
        this.callback.returnError(error);
    }

    public void returnSuccess(@NotNull String jsonMessage) {
        // If the body is not valid JSON for ReturnMessage, Gson throws here and onSuccess is
        // skipped.
        ReturnMessage result = this.gson.fromJson(jsonMessage, ReturnMessage.class);
        this.callback.onSuccess(result);
    }

    RemoveFavoriteCallback(Gson gson, FavoriteActionCallback callback) {
        this.gson = gson;
        this.callback = callback;
    }
}
