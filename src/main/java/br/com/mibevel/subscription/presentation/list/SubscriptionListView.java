/*
 * Screen contract for listing subscription groups: loading and error states, the group list, an
 * empty state, and finishing the screen.
 */
package br.com.mibevel.subscription.presentation.list;

import app.ui.activity.ErrorView;
import app.ui.activity.LoadingView;

import br.com.mibevel.subscription.models.dto.DTOSubscriptionGroup;

import java.util.List;

import org.jetbrains.annotations.NotNull;

public interface SubscriptionListView extends LoadingView,
        ErrorView {
    void showSubscriptionGroups(@NotNull List<DTOSubscriptionGroup> subscriptionGroups);

    void showEmptyState();

    void finish();
}
