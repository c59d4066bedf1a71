/*
 * Screen contract for choosing a subscription: alongside loading and error states, it shows one
 * group or the list of group names with a selected index.
 */
package br.com.mibevel.subscription.presentation.choose;

import app.ui.activity.ErrorView;
import app.ui.activity.LoadingView;

import br.com.mibevel.subscription.models.dto.DTOSubscriptionGroup;

import java.util.List;

import org.jetbrains.annotations.NotNull;

public interface ChooseSubscriptionView
        extends LoadingView, ErrorView {


    void showSubscriptionGroup(@NotNull DTOSubscriptionGroup subscriptionGroup);

    void showSubscriptionGroups(int selectedSubscriber,
                                @NotNull List<String> subscriptionGroups);

}
