/*
 * Passes service results to a JsonResponseCallback without parsing: errors go to onError and the
 * raw response string goes to handleResponse. The delegate is called directly, so it must not be
 * null.
 */
package app.api;

import app.util.JsonResponseCallback;
import br.com.mibevel.provider.model.MibevelError;
import br.com.mibevel.service.ServiceCallback;

import org.jetbrains.annotations.NotNull;

final class SearchCallbackAdapter implements ServiceCallback {

    final JsonResponseCallback delegate;

    SearchCallbackAdapter(JsonResponseCallback callback) {
        this.delegate = callback;
    }

    @Override
    public final void returnError(@NotNull MibevelError error) {
        delegate.onError(error);
    }

    @Override
    public final void returnSuccess(@NotNull String response) {
        delegate.handleResponse(response);
    }
}
