/*
 * Receives the outcome of adding or removing a favorite: the parsed ReturnMessage, or the service
 * error.
 */
package mibevel.favorites;

import br.com.mibevel.provider.model.MibevelError;
import br.com.mibevel.provider.model.ReturnMessage;

import org.jetbrains.annotations.NotNull;

public interface FavoriteActionCallback {
    public abstract void onSuccess(@NotNull ReturnMessage message);

    public abstract void returnError(@NotNull MibevelError error);
}
