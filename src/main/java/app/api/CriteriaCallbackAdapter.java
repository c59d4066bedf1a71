/*
 * Relays a service call's outcome to a JsonResponseCallback without parsing anything: errors go to
 * onError and the raw response string goes to handleResponse.
 */
package app.api;

import app.util.JsonResponseCallback;
import br.com.mibevel.provider.model.MibevelError;
import br.com.mibevel.service.ServiceCallback;

import org.jetbrains.annotations.NotNull;

final class CriteriaCallbackAdapter implements ServiceCallback {

    final JsonResponseCallback callback;

    CriteriaCallbackAdapter(JsonResponseCallback callback) {
        this.callback = callback;
    }

    @Override
    public final void returnError(@NotNull MibevelError error) {
        // A null callback is accepted here, and both outcomes are then ignored.
        if (callback != null) {
            callback.onError(error);
        }
    }

    @Override
    public final void returnSuccess(@NotNull String response) {
        if (callback != null) {
            callback.handleResponse(response);
        }
    }
}
