/*
 * Reports the outcome of CartService.removeCreditCard to a RemoveCardCallback. A successful reply
 * passes no data to the listener.
 */
package cart.service;

import androidx.annotation.NonNull;

import br.com.mibevel.provider.model.MibevelError;
import br.com.mibevel.service.ServiceCallback;

final class RemoveCreditCardCallback implements ServiceCallback {

    final RemoveCardCallback listener;

    RemoveCreditCardCallback(RemoveCardCallback cardChooseCallback) {
        this.listener = cardChooseCallback;
    }

    @Override
    public final void returnError(@NonNull MibevelError error) {
        this.listener.returnError(error);
    }

    @Override
    public final void returnSuccess(@NonNull String response) {
        // The response body is ignored; only the fact of success is reported.
        this.listener.onSuccess();
    }
}
