/*
 * Gson TypeToken subclass that captures List<? extends StoreLocation> for parsing JSON arrays of
 * store locations.
 */
package app.shoppinglist;

import br.com.mibevel.provider.model.StoreLocation;

import com.google.gson.reflect.TypeToken;

import java.util.List;

public final class StoreLocationListType extends TypeToken<List<? extends StoreLocation>> {
    StoreLocationListType() {
    }
}
