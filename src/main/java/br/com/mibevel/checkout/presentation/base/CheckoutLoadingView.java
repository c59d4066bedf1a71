/*
 * Two-call contract for showing and hiding the checkout loading state.
 */
package br.com.mibevel.checkout.presentation.base;

public interface CheckoutLoadingView {
  void showLoading();

  void hideLoading();
}
