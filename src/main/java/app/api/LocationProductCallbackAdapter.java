/*
 * Parses a successful inventory reply into a LocationProductResult and hands it to
 * onLocationProducts; a service error goes to returnError unchanged.
 */
package app.api;

import androidx.annotation.NonNull;

import br.com.mibevel.provider.model.LocationProductResult;
import br.com.mibevel.provider.model.MibevelError;
import br.com.mibevel.service.ServiceCallback;

import com.google.gson.Gson;

final class LocationProductCallbackAdapter implements ServiceCallback {

    final LocationProductsCallback delegate;

    LocationProductCallbackAdapter(LocationProductsCallback callback) {
        this.delegate = callback;
    }

    @Override
    public final void returnError(@NonNull MibevelError error) {
        delegate.returnError(error);
    }

    @Override
    public final void returnSuccess(@NonNull String response) {
        // Builds a default Gson for each response instead of taking one from SearchApi, which
        // sends this request as a GET with no body.
        LocationProductResult result = new Gson().fromJson(response, LocationProductResult.class);
        delegate.onLocationProducts(result);
    }
}
