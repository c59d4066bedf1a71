/*
 * Bridges a dialog's dismiss event to the two-card checkout screen. Any dismissal of the dialog,
 * by the user or by code, runs the screen's static clearDialogReference for the held activity.
 */
package br.com.mibevel.checkout.presentation.card.select.two;

import android.content.DialogInterface;

/**
 * Dismiss listener that clears the activity's dialog reference.
 */
public final class ActivityDismissListener implements DialogInterface.OnDismissListener{

    public final CheckoutSelectTwoCardsActivity activity;

    public ActivityDismissListener(CheckoutSelectTwoCardsActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onDismiss(DialogInterface dialogInterface) {
        CheckoutSelectTwoCardsActivity.clearDialogReference(activity);
    }
}
