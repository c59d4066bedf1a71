/*
 * Receives the parsed overall rating summary, or the service error on failure.
 */
package app.api;

import br.com.mibevel.provider.model.MibevelError;
import br.com.mibevel.provider.model.ProductRatingResume;

import org.jetbrains.annotations.NotNull;

public interface RatingResumeCallback {

    void onRatingResume(ProductRatingResume result);

    void returnError(@NotNull MibevelError error);
}
