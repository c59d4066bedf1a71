/*
 * Display contract for the search result screen. It adds to the loading, error and toast views the
 * calls that render products, facets, criteria and result counts. It also covers sort options,
 * empty and error states, the layout grid, and keyboard, swipe and refresh controls.
 */
package br.com.mibevel.base.search.presentation.result;

import app.ui.activity.ErrorView;
import app.ui.activity.LoadingView;
import app.ui.activity.ToastView;

import br.com.mibevel.provider.model.AvailableLayoutGrid;
import br.com.mibevel.provider.model.FacetItem;
import br.com.mibevel.provider.model.Product;
import br.com.mibevel.provider.model.SearchCriteria;

import java.util.List;

import org.jetbrains.annotations.NotNull;

public interface SearchResultView extends LoadingView, ErrorView, ToastView {
    void hideKeyboard();

    void setFilterVisible(boolean visible);

    void setLayoutGrid(AvailableLayoutGrid availableLayoutGrid);

    void setRefreshing(boolean refresh);

    void setResultCount(int count);

    void setSwipeEnabled(boolean enabled);

    void showEmptyState();

    void showError5();

    void showFacetItems(@NotNull List<? extends FacetItem> list);

    void showMessage(@NotNull String message);

    void showMessageWithFlag(@NotNull String message, boolean nightMode);

    void showProducts(@NotNull List<? extends Product> products);

    void showSearchCriteria(@NotNull SearchCriteria searchCriteria, @NotNull List<? extends FacetItem> list);

    void showSortOptions();

    /**
     * The total hit count is passed separately from the product list, so it need not equal the
     * list's size.
     */
    void updateProducts(int totalHits, @NotNull List products);
}
