/*
 * Callbacks from the add-card form: the chosen brand, an installment count with its payment group,
 * the unmasked card number when it changes, and the saved card.
 */
package br.com.mibevel.checkout.presentation.card.add;

import app.checkout.CardBrandOption;
import app.checkout.PaymentMethodGroup;

import br.com.mibevel.provider.model.CreditCard;

import org.jetbrains.annotations.NotNull;

public interface CardAddCallback {
  void onCardTypeSelected(@NotNull CardBrandOption brandOption);

  void onInstallmentSelected(int installments, @NotNull PaymentMethodGroup option);

  void onCardNumberChanged(@NotNull String numberWithoutMask);

  void onCardSaved(@NotNull CreditCard card);
}
