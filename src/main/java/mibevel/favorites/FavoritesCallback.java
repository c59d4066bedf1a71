/*
 * Receives the outcome of fetching the favorites list: the parsed Favorite list on success, or the
 * service error.
 */
package mibevel.favorites;

import br.com.mibevel.provider.model.Favorite;
import br.com.mibevel.provider.model.MibevelError;

import java.util.List;

import org.jetbrains.annotations.NotNull;

public interface FavoritesCallback {
    public abstract void onSuccess(@NotNull List<? extends Favorite> favorites);

    public abstract void returnError(@NotNull MibevelError error);
}
