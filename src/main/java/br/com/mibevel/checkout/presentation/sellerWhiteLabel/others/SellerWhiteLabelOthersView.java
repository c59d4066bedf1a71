/*
 * Declares a list screen for other sellers that can hide loading, show an empty list or show a
 * NotNull error message, with loading and error display inherited.
 */
package br.com.mibevel.checkout.presentation.sellerWhiteLabel.others;

import app.ui.activity.ErrorView;
import app.ui.activity.LoadingView;

import org.jetbrains.annotations.NotNull;

public interface SellerWhiteLabelOthersView extends LoadingView,ErrorView {
    void hideLoading();

    void showEmptyList();

    void showError(@NotNull String message);
}
