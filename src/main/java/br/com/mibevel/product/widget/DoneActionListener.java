/*
 * Editor-action listener for the quantity field that takes focus off the field when the keyboard's
 * Done action fires.
 */
package br.com.mibevel.product.widget;

import android.view.KeyEvent;
import android.view.inputmethod.EditorInfo;
import android.widget.TextView;

final class DoneActionListener implements TextView.OnEditorActionListener {
    final MibevelProductVariationQuantity quantityView;

    DoneActionListener(MibevelProductVariationQuantity quantityView) {
        this.quantityView = quantityView;
    }

    @Override
    public final boolean onEditorAction(TextView view, int actionId, KeyEvent event) {
        if (actionId == EditorInfo.IME_ACTION_DONE) {
            quantityView.quantityInput.clearFocus();
        }

        // Returning false leaves the action unconsumed, so the platform's default Done handling
        // still runs.
        return false;
    }
}
