/*
 * Parses a top-searches reply into a TopSearchesResult and passes it to onTopSearches; errors are
 * passed straight to returnError.
 */
package app.api;

import androidx.annotation.NonNull;

import br.com.mibevel.provider.model.MibevelError;
import br.com.mibevel.provider.model.TopSearchesResult;
import br.com.mibevel.service.ServiceCallback;

import com.google.gson.Gson;

final class TopSearchesCallbackAdapter implements ServiceCallback {

    final TopSearchesListener delegate;

    TopSearchesCallbackAdapter(TopSearchesListener callback) {
        this.delegate = callback;
    }

    @Override
    public final void returnError(@NonNull MibevelError error) {
        delegate.returnError(error);
    }

    @Override
    public final void returnSuccess(@NonNull String response) {
        // A new default Gson is built for each reply, since fetchTopSearches is a GET and creates
        // none to share.
        TopSearchesResult result = new Gson().fromJson(response, TopSearchesResult.class);
        delegate.onTopSearches(result);
    }
}
