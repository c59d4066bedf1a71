/*
 * Display contract for the customer credit step: credit totals and applied state, cart summary,
 * installment choice, and the insufficient-balance and empty states.
 */
package br.com.mibevel.checkout.presentation.customerCredit;

import app.ui.activity.ErrorView;
import app.ui.activity.LoadingView;

import br.com.mibevel.provider.model.Cart;
import br.com.mibevel.provider.model.Installment;

import java.util.List;

import org.jetbrains.annotations.NotNull;

/**
 * Screen contract for customer credit. Credit loading has its own call, setCreditLoading, separate
 * from the inherited LoadingView.
 */
public interface CustomerCreditView extends LoadingView, ErrorView {

    void updateCreditTotals(float value, boolean hasCreditAppliedWithMaxAmount, boolean isConfig);

    void setCreditLoading(boolean loading);

    void showCartSummary(@NotNull Cart cart, boolean enable);

    void showInsufficientBalance();

    /**
     * The selected index comes before the list here, the reverse of the two-card view's
     * showInstallmentList. The list is raw, so its element type is unchecked.
     */
    void showInstallments(int selectedInstallments, @NotNull List installments);

    void showSelectedInstallment(@NotNull Installment installments);

    void showCreditApplied();

    void showCreditEmpty();

    void finishWithPayment();
}
