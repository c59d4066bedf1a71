/*
 * Click listener that only dismisses the dialog it was built with; ProfileActivity uses it as the
 * cancel button of its address-delete confirmation.
 */
package br.com.mibevel.base;

import android.view.View;

import br.com.mibevel.utils.ui.dialog.MibevelDialog;

final class DismissOnClickListener implements View.OnClickListener {
    final MibevelDialog dialog;

    DismissOnClickListener(final MibevelDialog dialog) {
        this.dialog = dialog;
    }

    @Override
    public void onClick(View v) {
        this.dialog.dismiss();
    }
}
