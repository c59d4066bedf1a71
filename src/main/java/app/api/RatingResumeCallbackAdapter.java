/*
 * Parses an overall-rating reply into a ProductRatingResume with the Gson supplied by SearchApi
 * and passes it to onRatingResume; errors go to returnError unchanged.
 */
package app.api;

import br.com.mibevel.provider.model.MibevelError;
import br.com.mibevel.provider.model.ProductRatingResume;
import br.com.mibevel.service.ServiceCallback;

import com.google.gson.Gson;

import org.jetbrains.annotations.NotNull;

final class RatingResumeCallbackAdapter implements ServiceCallback {

    final RatingResumeCallback delegate;
    final Gson gson;

    RatingResumeCallbackAdapter(RatingResumeCallback callback, Gson gson) {
        this.delegate = callback;
        this.gson = gson;
    }

    @Override
    public final void returnError(@NotNull MibevelError error) {
        delegate.returnError(error);
    }

    @Override
    public final void returnSuccess(@NotNull String response) {
        // The same Gson serialized the request body in fetchOverallRating; parse exceptions escape
        // this method uncaught.
        ProductRatingResume resume = gson.fromJson(response, ProductRatingResume.class);
        delegate.onRatingResume(resume);
    }
}
