/*
 * View contract for the card choice screen, on top of the loading, error and toast calls. It
 * covers cards grouped by method, group and card selection, installment selection and display,
 * card details with validity flags, card removal, whether a card can be selected, a brand that was
 * not found, and the cart's cards.
 */
package br.com.mibevel.checkout.presentation.card.choose;

import app.checkout.PaymentMethodGroup;
import app.checkout.CreditCardInput;
import app.checkout.PaymentMethodOption;

import app.ui.activity.ErrorView;
import app.ui.activity.LoadingView;
import app.ui.activity.ToastView;

import br.com.mibevel.provider.model.Cart;
import br.com.mibevel.provider.model.Installment;

import java.util.List;

import org.jetbrains.annotations.NotNull;

public interface CardChooseView extends LoadingView, ErrorView, ToastView {
  /**
   * cards, and groups in showCardGroups, are raw List types, so their elements are not
   * type-checked and implementations must cast each one.
   */
  void showCardsByCategory(int method, @NotNull List cards);

  void showNoCards();

  void showCardSelection(@NotNull PaymentMethodGroup group,
      @NotNull CreditCardInput card,
      int index);

  void hideNoCards();

  void showInstallmentSelection(int method, @NotNull PaymentMethodOption opt,
      Installment installment);

  void showSelectedCard(@NotNull PaymentMethodGroup selectedGroup);

  void showCardGroups(int previous, @NotNull List groups);

  void showInstallment(Installment installment);

  void showCardDetails(@NotNull String alias, boolean isValidName, boolean isValidDoc,
      String cpf);

  void showRemoveCard();

  void setCardSelectable(boolean selectable);

  void showCardNotFound(String brandCode);

  void showInstallmentList();

  void showCartCards(@NotNull Cart it);
}
