/*
 * Click handler that captures a fragment, a code, an amount and a dialog at construction, and on
 * click hands all four unchanged to CheckoutPaymentFragment.onCashbackConfirmed.
 */
package br.com.mibevel.checkout.presentation.payment;

import android.view.View;

import br.com.mibevel.utils.ui.dialog.MibevelDialog;

public final class PaymentConfirmClickListener implements View.OnClickListener {
    public final CheckoutPaymentFragment fragment;
    public final String code;
    public final float amount;
    public final MibevelDialog dialog;

    public PaymentConfirmClickListener(CheckoutPaymentFragment fragment, String code, float amount, MibevelDialog dialog) {
        this.fragment = fragment;
        this.code = code;
        this.amount = amount;
        this.dialog = dialog;
    }

    @Override
    public final void onClick(View view) {
        // The clicked View is ignored; only the values captured at construction reach the
        // fragment.
        CheckoutPaymentFragment.onCashbackConfirmed(fragment, code, amount, dialog);
    }
}
