/*
 * Screen contract for subscription details: alongside loading and error states, it shows a list of
 * subscription products and, through two separate methods, a subscription group.
 */
package br.com.mibevel.subscription.presentation.details;

import app.subscription.dto.SubscriptionProduct;
import app.ui.activity.ErrorView;
import app.ui.activity.LoadingView;

import br.com.mibevel.subscription.models.dto.DTOSubscriptionGroup;

import java.util.List;

import org.jetbrains.annotations.NotNull;

public interface SubscriptionDetailsView extends LoadingView,
        ErrorView {
    void showDetailItems(@NotNull List<SubscriptionProduct> products);

    void showSubscriptionGroupDetails(@NotNull DTOSubscriptionGroup subscriptionGroup);

    void showSubscriptionGroup(@NotNull DTOSubscriptionGroup subscriptionGroup);
}
