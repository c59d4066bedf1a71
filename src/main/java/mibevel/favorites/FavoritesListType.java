/*
 * Captures the generic type ArrayList of Favorite, so Gson can deserialize each list element as a
 * Favorite.
 */
package mibevel.favorites;

import br.com.mibevel.provider.model.Favorite;

import com.google.gson.reflect.TypeToken;

import java.util.ArrayList;

final class FavoritesListType extends TypeToken<ArrayList< Favorite>> {
}
