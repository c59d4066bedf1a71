/*
 * Receives fixed prices parsed from a pricing reply, or the service error on failure.
 */
package app.api;

import br.com.mibevel.provider.model.MibevelError;
import br.com.mibevel.provider.model.PricesFixedReturn;

import org.jetbrains.annotations.NotNull;

public interface PricesCallback {

    void onPricesFixed(@NotNull PricesFixedReturn prices);

    void returnError(@NotNull MibevelError error);
}
