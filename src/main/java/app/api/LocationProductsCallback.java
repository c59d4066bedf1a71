/*
 * Receives the parsed inventory result for a SKU, or the service error when the request fails.
 */
package app.api;

import br.com.mibevel.provider.model.LocationProductResult;
import br.com.mibevel.provider.model.MibevelError;

import org.jetbrains.annotations.NotNull;

public interface LocationProductsCallback {

    void onLocationProducts(@NotNull LocationProductResult result);

    void returnError(@NotNull MibevelError error);
}
