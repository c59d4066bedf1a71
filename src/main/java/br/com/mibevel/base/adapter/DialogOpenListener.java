/*
 * Click handler that builds and shows a new GiftCardDialog on the cart adapter's context for every
 * click.
 */
package br.com.mibevel.base.adapter;

import android.view.View;

import br.com.mibevel.base.dialog.GiftCardDialog;

final class DialogOpenListener implements View.OnClickListener {
    final CartAdapter cartEditor;

    DialogOpenListener(CartAdapter adapter) {
        this.cartEditor = adapter;
    }

    @Override
    public final void onClick(View it) {
        (new GiftCardDialog(this.cartEditor.context)).show();
    }
}
