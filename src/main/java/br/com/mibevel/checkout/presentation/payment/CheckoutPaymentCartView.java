/*
 * Declares the calls a checkout payment screen exposes to presentation code: applying coupons,
 * opening the route for a chosen payment method group (one card, two cards, promissory, customer
 * credit), opening cashback or a special gift card, listing payment method groups, refreshing the
 * cart and flagging an invalid cart. Loading, error and toast display come from the four parent
 * interfaces.
 */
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

public interface CheckoutPaymentCartView extends CheckoutLoadingView, LoadingView, ErrorView, ToastView {
    void setCouponApplied(String code, boolean b);

    /**
     * Each open method receives the selected PaymentMethodGroup marked NotNull, so the caller must
     * resolve the group before choosing a route.
     */
    void openOneCardPayment(@NotNull PaymentMethodGroup responsePayment);

    void openCashback(@NotNull Cart cart);

    void showCouponMessage(String coupon);

    void openPromissoryPayment(@NotNull PaymentMethodGroup paymentSelected);

    void openTwoCardsPayment(@NotNull PaymentMethodGroup paymentSelected);

    void openSpecialGiftCard(@NotNull GiftCard giftCard);

    void showPaymentOptions(@NotNull List<PaymentMethodGroup> paymentMethods);

    void openCustomerCredit(@NotNull PaymentMethodGroup paymentMethod);

    void updateCart(@NotNull Cart cart);

    /**
     * showGiftCard's argument is not annotated NotNull, unlike openSpecialGiftCard, so
     * implementations should tolerate null.
     */
    void showGiftCard(GiftCard giftCard);

    void showAvailableOptions(@NotNull List<PaymentMethodGroup> paymentMethods);

    void showInvalidCart();
}
