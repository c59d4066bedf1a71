/*
 * Passes a tap to the fail screen's static finishWithPaymentResult with a result code fixed at
 * construction, so each button built with its own code ends the screen with that code.
 */
package br.com.mibevel.checkout.presentation.digitalsPayment;

import android.view.View;

/**
 * Click listener that finishes the fail screen with the given code.
 */
public final class FailActivityClickListener implements View.OnClickListener {

    public final int code;
    public final DigitalsPaymentFailActivity activity;

    public FailActivityClickListener(int code, DigitalsPaymentFailActivity activity) {
        this.code = code;
        this.activity = activity;
    }

    @Override
    public final void onClick(View view) {
        DigitalsPaymentFailActivity.finishWithPaymentResult(code, activity);
    }
}
