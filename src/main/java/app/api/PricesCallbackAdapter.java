/*
 * Parses a fixed-price reply into PricesFixedReturn and passes it to onPricesFixed, forwarding
 * errors unchanged.
 */
package app.api;

import androidx.annotation.NonNull;

import br.com.mibevel.provider.model.MibevelError;
import br.com.mibevel.provider.model.PricesFixedReturn;
import br.com.mibevel.service.ServiceCallback;

import com.google.gson.Gson;

final class PricesCallbackAdapter implements ServiceCallback {

    final PricesCallback delegate;

    PricesCallbackAdapter(PricesCallback callback) {
        this.delegate = callback;
    }

    @Override
    public final void returnError(@NonNull MibevelError error) {
        delegate.returnError(error);
    }

    @Override
    public final void returnSuccess(@NonNull String response) {
        // A fresh default Gson is created for each reply; a JSON syntax error is thrown from here
        // rather than reported through returnError.
        PricesFixedReturn prices = new Gson().fromJson(response, PricesFixedReturn.class);
        delegate.onPricesFixed(prices);
    }
}
