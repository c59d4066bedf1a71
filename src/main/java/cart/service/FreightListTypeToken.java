/*
 * Captures the generic type ArrayList<Freight> so Gson can parse a JSON array into Freight
 * objects.
 */
package cart.service;

import br.com.mibevel.provider.model.Freight;

import com.google.gson.reflect.TypeToken;

import java.util.ArrayList;

final class FreightListTypeToken extends TypeToken<ArrayList<Freight>> {
}
