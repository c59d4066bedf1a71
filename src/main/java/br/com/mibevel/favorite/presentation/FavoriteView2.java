/*
 * Contract for a paged favorites screen: it fills or extends the adapter, removes entries in
 * response to favorite events, counts items, and shows errors, the offline state or the empty
 * state.
 */
package br.com.mibevel.favorite.presentation;

import app.ui.activity.ErrorView;
import app.ui.activity.LoadingView;
import app.ui.activity.ToastView;
import br.com.mibevel.favorite.FavoriteManager;
import br.com.mibevel.provider.model.MibevelError;
import br.com.mibevel.provider.model.Product;
import br.com.mibevel.provider.model.SearchResult;

import java.util.List;

import org.jetbrains.annotations.NotNull;

public interface FavoriteView2 extends ToastView, LoadingView, ErrorView {
    void fillAdapter(@NotNull SearchResult result);
    void addMore(@NotNull List<Product> products);
    boolean removeIfExistsAdapter(@NotNull FavoriteManager.FavoriteEvent event);
    int countItemAdapter();
    void showError(String message);
    void showNoConnection(@NotNull MibevelError error);
    void showEmpty();
    void forceUpdate();
}
