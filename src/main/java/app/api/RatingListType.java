/*
 * Gives Gson the full generic type ArrayList of ProductRating for rating replies.
 */
package app.api;

import br.com.mibevel.provider.model.ProductRating;

import com.google.gson.reflect.TypeToken;

import java.util.ArrayList;

final class RatingListType extends TypeToken<ArrayList<ProductRating>> {
}
