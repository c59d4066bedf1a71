/*
 * Click listener that dismisses the dialog given at construction; the clicked view is ignored.
 */
package br.com.mibevel.base;

import android.view.View;

import br.com.mibevel.utils.ui.dialog.MibevelDialog;

final class DismissDialogClickListener implements View.OnClickListener {
    private final MibevelDialog dialog;

    DismissDialogClickListener(MibevelDialog dialog) {
        this.dialog = dialog;
    }

    @Override
    public final void onClick(View v) {
        this.dialog.dismiss();
    }
}
