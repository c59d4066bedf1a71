/*
 * Receives the list of product ratings parsed from a reply, or the service error on failure.
 */
package app.api;

import br.com.mibevel.provider.model.MibevelError;
import br.com.mibevel.provider.model.ProductRating;

import java.util.List;

import org.jetbrains.annotations.NotNull;

public interface RatingsCallback {

    void onRatings(@NotNull List<? extends ProductRating> ratings);

    void returnError(@NotNull MibevelError error);
}
