/*
 * Declares what a detail presenter can ask its screen to show: a page of album photos, a single
 * product, a load failure or an empty state, plus the inherited loading and error hooks.
 */
package br.com.mibevel.album.presentation.detail;

import br.com.mibevel.provider.model.Product;

import java.util.List;

import org.jetbrains.annotations.NotNull;

import album.model.AlbumPhoto;

import app.ui.activity.ErrorView;
import app.ui.activity.LoadingView;

public interface AlbumDetailView extends LoadingView, ErrorView {
    void showProducts(int page, @NotNull List<AlbumPhoto> products);
    void showProduct(@NotNull Product product);
    void showLoadFailure();
    void showEmptyState();
}
