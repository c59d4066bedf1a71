/*
 * Converts a facet reply into a list of Facet objects for a FacetsCallback, and passes errors on
 * as received.
 */
package app.api;

import br.com.mibevel.provider.model.Facet;
import br.com.mibevel.provider.model.MibevelError;
import br.com.mibevel.service.ServiceCallback;

import com.google.gson.Gson;

import java.lang.reflect.Type;
import java.util.List;

import org.jetbrains.annotations.NotNull;

final class FacetsCallbackAdapter implements ServiceCallback {

    final FacetsCallback callback;
    final Gson gson;

    FacetsCallbackAdapter(FacetsCallback callback, Gson gson) {
        this.callback = callback;
        this.gson = gson;
    }

    @Override
    public final void returnError(@NotNull MibevelError error) {
        callback.returnError(error);
    }

    @Override
    public final void returnSuccess(@NotNull String response) {
        // FacetListType keeps the element type that erasure would drop; with List.class Gson would
        // build generic maps rather than Facet objects.
        Type type = new FacetListType().getType();
        List<? extends Facet> facets = gson.fromJson(response, type);
        callback.onFacets(facets);
    }
}
