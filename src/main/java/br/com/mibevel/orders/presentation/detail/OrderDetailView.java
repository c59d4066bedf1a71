/*
 * Calls an order detail screen must accept besides loading, error and toast display: showing one
 * order, and finishing.
 */
package br.com.mibevel.orders.presentation.detail;

import app.ui.activity.ErrorView;
import app.ui.activity.LoadingView;
import app.ui.activity.ToastView;

import br.com.mibevel.provider.model.Order;

import org.jetbrains.annotations.NotNull;

public interface OrderDetailView extends LoadingView, ErrorView, ToastView {
    void showOrder(@NotNull Order order);

    void finish();
}
