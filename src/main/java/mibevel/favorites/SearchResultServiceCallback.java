/*
 * Adapts the raw reply of the paged favorite-products GET. Errors are forwarded unchanged, and a
 * successful JSON body is parsed by Gson into a single SearchResult, which goes to the caller's
 * SearchResultCallback.
 */
package mibevel.favorites;

import br.com.mibevel.provider.model.MibevelError;
import br.com.mibevel.provider.model.SearchResult;
import br.com.mibevel.service.ServiceCallback;

import com.google.gson.Gson;

import org.jetbrains.annotations.NotNull;

final class SearchResultServiceCallback implements ServiceCallback {
    final SearchResultCallback callback;
    final Gson gson;

    public void returnError(@NotNull MibevelError error) {
        this.callback.returnError(error);
    }

    public void returnSuccess(@NotNull String jsonMessage) {
        SearchResult result = this.gson.fromJson(jsonMessage, SearchResult.class);
        this.callback.onSuccess(result);
    }

    SearchResultServiceCallback(Gson gson, SearchResultCallback callback) {
        this.gson = gson;
        this.callback = callback;
    }
}
