/*
 * Receives the parsed top-searches result, or the service error when the request fails.
 */
package app.api;

import br.com.mibevel.provider.model.MibevelError;
import br.com.mibevel.provider.model.TopSearchesResult;

import org.jetbrains.annotations.NotNull;

public interface TopSearchesListener {

    void onTopSearches(@NotNull TopSearchesResult result);

    void returnError(@NotNull MibevelError error);
}
