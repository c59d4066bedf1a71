/*
 * Decides at tap time which of two removal listeners handles the click. A new listener is built
 * for each tap and is given the same activity, dialog and clicked view.
 */
package br.com.mibevel.base;

import android.view.View;

import br.com.mibevel.utils.ui.dialog.MibevelDialog;

/**
 * The remove confirmation's positive button: in selection mode the selected items go, otherwise
 * every item.
 */
final class CartConfirmDialogListener implements View.OnClickListener {
    final CartActivity activity;
    final MibevelDialog dialog;

    @Override
    public final void onClick(View view) {
        // The flag is read when the button is tapped, so the mode current at confirmation decides,
        // not the mode when the dialog opened.
        if (this.activity.selectionMode) {
            new RemoveSelectedItemsClickListener(this.activity, this.dialog).onClick(view);
        } else {
            new RemoveAllItemsClickListener(this.activity, this.dialog).onClick(view);
        }
    }

    CartConfirmDialogListener(CartActivity cartActivity, MibevelDialog mibevelDialog) {
        this.activity = cartActivity;
        this.dialog = mibevelDialog;
    }
}
