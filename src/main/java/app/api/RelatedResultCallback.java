/*
 * Handles a related-products reply: the success text is turned into a SearchResult by the given
 * Gson and delivered to onSearchResult, while a service error goes straight to returnError.
 */
package app.api;

import br.com.mibevel.provider.model.MibevelError;
import br.com.mibevel.provider.model.SearchResult;
import br.com.mibevel.service.ServiceCallback;

import com.google.gson.Gson;

import org.jetbrains.annotations.NotNull;

final class RelatedResultCallback implements ServiceCallback {

    final SearchResultCallback callback;
    final Gson gson;

    RelatedResultCallback(SearchResultCallback callback, Gson gson) {
        this.callback = callback;
        this.gson = gson;
    }

    @Override
    public final void returnError(@NotNull MibevelError error) {
        callback.returnError(error);
    }

    @Override
    public final void returnSuccess(@NotNull String response) {
        // Gson exceptions on malformed JSON propagate out of returnSuccess uncaught.
        SearchResult result = gson.fromJson(response, SearchResult.class);
        callback.onSearchResult(result);
    }
}
