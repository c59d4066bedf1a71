/*
 * ServiceCallback that DeviceService.sendEvent creates. On both error and success it only calls
 * getClass on the stored CheckoutTermsCallback, which throws NullPointerException when none was
 * given. Neither the error nor the reply body is passed on.
 */
package app.device;

import br.com.mibevel.provider.model.MibevelError;
import br.com.mibevel.service.ServiceCallback;

import org.jetbrains.annotations.NotNull;

final class SetEventCallback implements ServiceCallback {
    final CheckoutTermsCallback callback;

    SetEventCallback(CheckoutTermsCallback callback) {
        this.callback = callback;
    }

    @Override
    public final void returnError(@NotNull MibevelError mibevelError) {
        // only requires that a callback was given
        callback.getClass();
    }

    @Override
    public final void returnSuccess(@NotNull String json) {
        callback.getClass();
    }
}
