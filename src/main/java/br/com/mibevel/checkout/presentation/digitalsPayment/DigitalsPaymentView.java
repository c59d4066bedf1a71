/*
 * Contract for the digital payment web screen: load a URL under a timeout, report order success or
 * failure, expose a Context and the remaining time, and finish the payment.
 */
package br.com.mibevel.checkout.presentation.digitalsPayment;

import android.content.Context;

import app.ui.activity.ErrorView;
import app.ui.activity.LoadingView;

import br.com.mibevel.provider.model.Order;

import org.jetbrains.annotations.NotNull;

public interface DigitalsPaymentView extends LoadingView, ErrorView {

    void setTimeout(long millis);

    void loadUrl2(String url);

    void showMessage(String msg);

    void showOrderSuccess(Order order);

    void showOrderFailure(Order order);

    @NotNull
    Context getContext();

    long getRemainingTime();

    void showLoading();

    void finishPayment();
}
