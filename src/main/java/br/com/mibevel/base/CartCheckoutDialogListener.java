package br.com.mibevel.base;

import android.view.View;

import br.com.mibevel.utils.ui.dialog.MibevelDialog;

/**
 * The checkout confirmation's positive button: closes the dialog and goes on as the checkout
 * button does.
 */
final class CartCheckoutDialogListener implements View.OnClickListener {
    final CartActivity activity;
    final MibevelDialog dialog;

    @Override
    public final void onClick(View view) {
        this.dialog.dismiss();
        this.activity.onCheckoutClicked();
    }

    CartCheckoutDialogListener(CartActivity cartActivity, MibevelDialog mibevelDialog) {
        this.activity = cartActivity;
        this.dialog = mibevelDialog;
    }
}
