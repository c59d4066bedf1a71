/*
 * Receives the outcome of a paged favorite-products request: a parsed SearchResult on success, or
 * the service error.
 */
package mibevel.favorites;

import br.com.mibevel.provider.model.MibevelError;
import br.com.mibevel.provider.model.SearchResult;

import org.jetbrains.annotations.NotNull;

public interface SearchResultCallback {
    public abstract void onSuccess(@NotNull SearchResult result);

    public abstract void returnError(@NotNull MibevelError error);
}
