package br.com.mibevel.checkout.presentation.payment;

import app.checkout.PaymentMethodGroup;

import app.ui.activity.ErrorView;
import app.ui.activity.LoadingView;
import app.ui.activity.ToastView;

import br.com.mibevel.checkout.presentation.base.CheckoutLoadingView;
import br.com.mibevel.provider.model.Cart;
import br.com.mibevel.provider.model.GiftCard;

import java.util.List;

import org.jetbrains.annotations.NotNull;

/**
 * Cart-side payment screen; implementers must also provide the inherited loading, error and toast
 * methods.
 */
public interface CheckoutPaymentCartView extends CheckoutLoadingView, LoadingView, ErrorView, ToastView {
    /**
     * Unlike most parameters here, code carries no NotNull annotation, so null may arrive.
     */
    void setCouponApplied(String code, boolean b);

    void onPaymentSelected(@NotNull PaymentMethodGroup responsePayment);

    void showCart(@NotNull Cart cart);

    void showCouponMessage(String coupon);

    void showInstallmentOption(@NotNull PaymentMethodGroup paymentSelected);

    void removePaymentOption(@NotNull PaymentMethodGroup paymentSelected);

    void showGiftCard(@NotNull GiftCard giftCard);

    void showPaymentOptions(@NotNull List<PaymentMethodGroup> paymentMethods);

    void showPaymentError(@NotNull PaymentMethodGroup paymentMethod);

    void updateCart(@NotNull Cart cart);

    /**
     * removeGiftCard's argument is not annotated NotNull, unlike showGiftCard, so implementations
     * should tolerate null.
     */
    void removeGiftCard(GiftCard giftCard);

    void showAvailableOptions(@NotNull List<PaymentMethodGroup> paymentMethods);

    void hideCart();
}
