/*
 * Declares a screen for the selected seller: showing it, showing an empty selection, clearing the
 * selection and showing a NotNull error message, with loading and error display inherited.
 */
package br.com.mibevel.checkout.presentation.sellerWhiteLabel.selected;

import app.ui.activity.ErrorView;
import app.ui.activity.LoadingView;

import org.jetbrains.annotations.NotNull;

public interface SellerWhiteLabelSelectedView extends LoadingView, ErrorView {

    void showSelectedSeller();

    void showEmptySelection();

    void showError(@NotNull String message);

    void clearSelection();
}
