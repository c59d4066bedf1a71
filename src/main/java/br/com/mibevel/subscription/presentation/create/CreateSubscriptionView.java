/*
 * Screen contract for creating a subscription: loading and error states, success feedback, the
 * group names with a selected index, and closing.
 */
package br.com.mibevel.subscription.presentation.create;

import app.ui.activity.ErrorView;
import app.ui.activity.LoadingView;

import java.util.List;

import org.jetbrains.annotations.NotNull;

public interface CreateSubscriptionView
        extends LoadingView, ErrorView {

    void showSuccess();

    void finishWithSubscription();

    void showGroups(int selectedSubscriber,
                    @NotNull List<String> subscriptionGroups);

    void close();
}
