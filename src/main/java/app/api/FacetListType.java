/*
 * Gives Gson the full generic type ArrayList of Facet for facet replies.
 */
package app.api;

import br.com.mibevel.provider.model.Facet;

import com.google.gson.reflect.TypeToken;

import java.util.ArrayList;

final class FacetListType extends TypeToken<ArrayList<Facet>> {
}
