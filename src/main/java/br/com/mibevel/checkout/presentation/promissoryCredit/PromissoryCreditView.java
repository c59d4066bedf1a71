/*
 * Declares a promissory credit screen that shows a NotNull cart or the credit view, with loading
 * and error display inherited.
 */
package br.com.mibevel.checkout.presentation.promissoryCredit;

import app.ui.activity.ErrorView;
import app.ui.activity.LoadingView;

import br.com.mibevel.provider.model.Cart;

import org.jetbrains.annotations.NotNull;

public interface PromissoryCreditView extends LoadingView, ErrorView {
    void showPromissoryCart(@NotNull Cart cart);

    void showPromissoryCredit();
}
