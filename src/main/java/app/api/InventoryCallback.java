/*
 * Reports success with no payload, or the service error on failure.
 */
package app.api;

import br.com.mibevel.provider.model.MibevelError;

import org.jetbrains.annotations.NotNull;

public interface InventoryCallback {

    void onSuccess();

    void returnError(@NotNull MibevelError error);
}
