/*
 * Calls an order list screen must accept besides loading and error display. It can show, select or
 * remove one order by index, show a batch of orders from an index, and show counts and filter
 * labels.
 */
package br.com.mibevel.orders.presentation.list;

import app.ui.activity.ErrorView;
import app.ui.activity.LoadingView;

import br.com.mibevel.provider.model.Order;

import java.util.List;

import org.jetbrains.annotations.NotNull;

public interface OrderListView extends LoadingView, ErrorView {
    void showOrderAt(int index);

    void setOrderSelected(int index, boolean selected);

    void removeOrderAt(int index);

    void showOrderCount(int orderCount);

    void showOrders(int index, @NotNull List<? extends Order> orders);

    void showOrderStatus(int orderCount);

    void showFilters(@NotNull List<String> items);
}
