/*
 * Receives a parsed SearchResult, used by criteria, SKU and related searches, or a service error.
 */
package app.api;

import br.com.mibevel.provider.model.MibevelError;
import br.com.mibevel.provider.model.SearchResult;

import org.jetbrains.annotations.NotNull;

public interface SearchResultCallback {

    void onSearchResult(@NotNull SearchResult result);

    void returnError(@NotNull MibevelError error);
}
