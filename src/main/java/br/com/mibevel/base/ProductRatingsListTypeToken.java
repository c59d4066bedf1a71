/*
 * Captures the generic ArrayList<ProductRating> type, which Gson needs because generic type
 * arguments are erased at runtime.
 */
package br.com.mibevel.base;

import br.com.mibevel.provider.model.ProductRating;

import com.google.gson.reflect.TypeToken;

import java.util.ArrayList;

final class ProductRatingsListTypeToken extends TypeToken<ArrayList<ProductRating>> {
}
