/*
 * Delivers the reply of CartService.simulateFreight to a FreightListener. Errors are forwarded,
 * and a successful body, a JSON array, becomes a list of Freight for onFreightLoaded.
 */
package cart.service;

import br.com.mibevel.provider.model.MibevelError;
import br.com.mibevel.service.ServiceCallback;

import com.google.gson.Gson;

import java.util.List;

import org.jetbrains.annotations.NotNull;

final class FreightSimulationCallback implements ServiceCallback {

    final FreightListener callback;
    final Gson gson;

    FreightSimulationCallback(FreightListener callback, Gson gson) {
        this.callback = callback;
        this.gson = gson;
    }

    @Override
    public final void returnError(@NotNull MibevelError error) {
        this.callback.returnError(error);
    }

    @Override
    public final void returnSuccess(@NotNull String response) {
        // The type token keeps the element type, so elements come back as Freight rather than
        // generic maps. The cast to a raw List only drops the generic.
        List freights = (List) this.gson.fromJson(response, new FreightListTypeToken().getType());

        this.callback.onFreightLoaded(freights);
    }
}
