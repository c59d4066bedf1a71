/*
 * View contract for the add-card screen: number and expiry errors, the detected brand, the title,
 * installment display, a brand list, form and save enablement, CVV visibility, and the new-form
 * and saved states.
 */
package br.com.mibevel.checkout.presentation.card.add;

import app.checkout.CardBrandOption;

import app.ui.activity.ErrorView;
import app.ui.activity.LoadingView;
import app.ui.activity.ToastView;

import java.util.List;

import org.jetbrains.annotations.NotNull;

public interface CardAddView extends LoadingView, ErrorView, ToastView {

  void showCardNumberError();

  void showExpiryError();

  void setSaveCardEnabled(boolean isValid);

  void showCardBrand(@NotNull String brandCode);

  /**
   * setLoading takes an on/off flag and is separate from the calls inherited from LoadingView.
   */
  void setLoading(boolean isLoading);

  void showTitle(int title);

  void showInstallments(int installments);

  void hideInstallments();

  void showCardList(@NotNull List<CardBrandOption> brands);

  void setFormEnabled(boolean enabled);

  void showCardDetails(@NotNull String alias, boolean isValidCardNumber, boolean isValidExpire, String expire);

  void setCvvVisible(boolean isVisible);

  void showNewCardForm();

  void showCardSaved();

}
