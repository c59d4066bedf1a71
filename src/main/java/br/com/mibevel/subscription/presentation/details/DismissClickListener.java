/*
 * Click listener that dismisses the MibevelDialog given at construction, whichever view was
 * clicked.
 */
package br.com.mibevel.subscription.presentation.details;

import android.view.View;

import br.com.mibevel.utils.ui.dialog.MibevelDialog;

public final class DismissClickListener
        implements View.OnClickListener {
    final MibevelDialog dialog;

    public DismissClickListener(MibevelDialog dialog) {

        this.dialog = dialog;
    }

    @Override
    public final void onClick(View v) {
        dialog.dismiss();
    }
}
