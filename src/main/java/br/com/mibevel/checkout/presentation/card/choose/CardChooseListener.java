/*
 * Callbacks for the card choice screen: loading toggles, a card option with its position and
 * whether a zip code is needed, the alias and userCpf, selecting a card by position, an
 * installment option, count and plan, the card name, and the confirm action of a dialog.
 */
package br.com.mibevel.checkout.presentation.card.choose;

import app.checkout.CreditCardInput;
import app.checkout.PaymentMethodGroup;

import br.com.mibevel.provider.model.Installment;

import org.jetbrains.annotations.NotNull;

public interface CardChooseListener {
  void showLoading();

  void showCardOption(@NotNull PaymentMethodGroup cardOption, int position, boolean needZipCode);

  void showCardAlias(@NotNull String alias, @NotNull String userCpf);

  void selectCard(int position);

  void showInstallmentOption(@NotNull CreditCardInput optionData, int groupIndex);

  void hideLoading();

  void showInstallmentCount(int count);

  void showCardName(String name);

  void showInstallmentPlan(@NotNull Installment plan);

  /** The installment box's tap: the selected card's installments, as showLoading lists them. */
  default void openInstallmentSelection() {
    // This default does nothing except call showLoading, so an implementation that overrides it
    // replaces that behavior entirely.
    showLoading();
  }

  /** The chosen-card dialog's confirm. */
  void onSuccessDialogConfirmed();
}
