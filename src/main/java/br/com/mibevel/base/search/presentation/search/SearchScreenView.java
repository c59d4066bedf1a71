/*
 * Display contract for the search screen. It shows history, recent searches, top searches and
 * suggestions, then products, loading or no-result states. It also hides results, opens a product,
 * or shows a search for given criteria.
 */
package br.com.mibevel.base.search.presentation.search;

import app.ui.activity.ErrorView;
import app.ui.activity.LoadingView;

import br.com.mibevel.provider.model.Product;
import br.com.mibevel.provider.model.SearchCriteria;
import br.com.mibevel.provider.model.TopSearchesResult;

import java.util.List;

import org.jetbrains.annotations.NotNull;

public interface SearchScreenView extends LoadingView, ErrorView {
    void hideResults();

    void openProduct(@NotNull Product product);

    void showHistory(@NotNull List<String> history);

    void showLoading();

    void showNoResults();

    void showProducts(@NotNull List<? extends Product> products);

    void showRecentSearches(@NotNull List<String> recents);

    void showSearch(@NotNull SearchCriteria searchCriteria);

    void showSuggestions(@NotNull List<String> suggestions);

    void showTopSearches(@NotNull TopSearchesResult topSearches);
}
