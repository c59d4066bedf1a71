/*
 * Gson TypeToken subclass that captures the exact type List<StoreLocation>.
 */
package app.shoppinglist;

import br.com.mibevel.provider.model.StoreLocation;

import com.google.gson.reflect.TypeToken;

import java.util.List;

final class StoreLocationListTypeToken extends TypeToken<List<StoreLocation>> {
}
