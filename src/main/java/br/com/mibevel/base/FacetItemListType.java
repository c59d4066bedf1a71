/*
 * Captures the full generic type List<FacetItem> so Gson can deserialize facet item arrays.
 */
package br.com.mibevel.base;

import br.com.mibevel.provider.model.FacetItem;

import com.google.gson.reflect.TypeToken;

import java.util.List;

final class FacetItemListType extends TypeToken<List<FacetItem>> {
}
