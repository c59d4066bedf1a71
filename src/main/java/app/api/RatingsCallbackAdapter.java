/*
 * Turns a ratings reply into a list of ProductRating objects for a RatingsCallback, and hands
 * service errors on exactly as received.
 */
package app.api;

import br.com.mibevel.provider.model.MibevelError;
import br.com.mibevel.provider.model.ProductRating;
import br.com.mibevel.service.ServiceCallback;

import com.google.gson.Gson;

import java.lang.reflect.Type;
import java.util.List;

import org.jetbrains.annotations.NotNull;

final class RatingsCallbackAdapter implements ServiceCallback {

    final RatingsCallback callback;
    final Gson gson;

    RatingsCallbackAdapter(RatingsCallback callback, Gson gson) {
        this.callback = callback;
        this.gson = gson;
    }

    @Override
    public final void returnError(@NotNull MibevelError error) {
        callback.returnError(error);
    }

    @Override
    public final void returnSuccess(@NotNull String response) {
        // RatingListType carries the element type past erasure, so Gson creates ProductRating
        // objects; a raw List type would leave each entry as a generic map.
        Type type = new RatingListType().getType();
        List<? extends ProductRating> ratings = gson.fromJson(response, type);
        callback.onRatings(ratings);
    }
}
