/*
 * Click listener whose only action is to dismiss the dialog it was built with; the clicked view
 * plays no part.
 */
package br.com.mibevel.base;

import android.view.View;

import br.com.mibevel.utils.ui.dialog.MibevelDialog;

final class DismissDialogListener implements View.OnClickListener {
    final MibevelDialog dialog;

    @Override
    public final void onClick(View view) {
        this.dialog.dismiss();
    }

    DismissDialogListener(MibevelDialog mibevelDialog) {
        this.dialog = mibevelDialog;
    }
}
