package cart.service;

import br.com.mibevel.provider.model.MibevelError;

import org.jetbrains.annotations.NotNull;

/**
 * Told when a saved credit card was removed.
 */
public interface RemoveCardCallback {

    void onSuccess();

    void returnError(@NotNull MibevelError error);
}
