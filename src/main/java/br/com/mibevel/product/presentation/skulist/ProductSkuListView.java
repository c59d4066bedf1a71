/*
 * Calls a SKU list screen must accept besides loading, error and toast display: a loading flag,
 * SKUs paired with integers, toggling the empty state, and a dim amount.
 */
package br.com.mibevel.product.presentation.skulist;

import app.ui.activity.ErrorView;
import app.ui.activity.LoadingView;
import app.ui.activity.ToastView;

import br.com.mibevel.provider.model.Sku;

import java.util.List;

import kotlin.Pair;

import org.jetbrains.annotations.NotNull;

public interface ProductSkuListView extends LoadingView, ErrorView, ToastView {

    void setLoading(boolean loading);

    void showSkus(@NotNull List<Pair<Integer, Sku>> list);

    void showEmpty();

    void hideEmpty();

    void setDimAmount(float amount);
}
