/*
 * Callbacks raised from the search result screen: toggle progress, clear results, apply a
 * key-value filter, request a new search and refresh facet items.
 */
package br.com.mibevel.base.search.presentation.result;

import br.com.mibevel.provider.model.FacetItem;
import br.com.mibevel.provider.model.SearchCriteria;

import java.util.List;

import kotlin.Pair;

import org.jetbrains.annotations.NotNull;

public interface SearchResultListener {
    void hideProgress();

    void clearResults();

    void onFilterSelected(@NotNull Pair<String, String> filter);

    void onSearchRequested(@NotNull SearchCriteria criteria, String term, String sort, boolean clear);

    void updateFacets(List<? extends FacetItem> terms);

    void showProgress();
}
