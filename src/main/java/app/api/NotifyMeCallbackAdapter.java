/*
 * Reports a notify-me request's outcome to an InventoryCallback: errors pass through, and on
 * success the response body is ignored and only onSuccess is called.
 */
package app.api;

import br.com.mibevel.provider.model.MibevelError;
import br.com.mibevel.service.ServiceCallback;

import org.jetbrains.annotations.NotNull;

final class NotifyMeCallbackAdapter implements ServiceCallback {

    final InventoryCallback callback;

    NotifyMeCallbackAdapter(InventoryCallback callback) {
        this.callback = callback;
    }

    @Override
    public final void returnError(@NotNull MibevelError error) {
        callback.returnError(error);
    }

    @Override
    public final void returnSuccess(@NotNull String response) {
        callback.onSuccess();
    }
}
