/*
 * Display contract that the two-card checkout logic drives. It covers totals, the card list and
 * its empty state, per-card warnings and errors, installment choices and dialogs, plus the loading
 * and error handling inherited from LoadingView and ErrorView.
 */
package br.com.mibevel.checkout.presentation.card.select.two;

import app.checkout.CreditCardInput;

import app.ui.activity.ErrorView;
import app.ui.activity.LoadingView;

import br.com.mibevel.provider.model.Cart;
import br.com.mibevel.provider.model.Installment;

import java.util.List;

import org.jetbrains.annotations.NotNull;

public interface CheckoutSelectTwoCardsView extends LoadingView, ErrorView {

    void showTotal(float total);

    void showSelectedInstallment(Installment installment);

    void showCartTotals(@NotNull Cart cart);

    void setProgressVisible(boolean visible);

    void hideCardList();

    void showCardList();

    void showEmptyState();

    void clearSelection();

    void setConfirmEnabled(boolean enabled);

    void showCardWarning(CreditCardInput cardInput, String message);

    void showCardError(CreditCardInput cardInput, String message);

    void showCardsEnabled(boolean enabled);

    void refreshCards();

    void showInstallmentOptions(Installment installment);

    void dismissDialog();

    /**
     * Takes a raw List, so the element type is not checked at compile time; selectedIndex and
     * selectedInstallment are separate ints and are easy to swap.
     */
    void showInstallmentList(@NotNull List installments, int selectedIndex, int selectedInstallment);

    void showInterestRate(float interestRate);

    void showNoInstallments();

    void showAddCardButton();

    void showCardsLoaded();

    void hideAddCardButton();

    /**
     * Separate from setProgressVisible and from the inherited LoadingView, so callers choose which
     * indicator they toggle.
     */
    void setLoadingVisible(boolean loadingVisible);
}
