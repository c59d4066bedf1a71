/*
 * Editor-action handler for the employee code field that submits the field's current text to the
 * host on the Done action.
 */
package br.com.mibevel.base.adapter;

import android.view.KeyEvent;
import android.view.inputmethod.EditorInfo;
import android.widget.TextView;

final class SearchEditorActionListener implements TextView.OnEditorActionListener {
    final CartAdapter cartEditor;

    SearchEditorActionListener(CartAdapter adapter) {
        this.cartEditor = adapter;
    }

    @Override
    public final boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
        if (actionId == EditorInfo.IME_ACTION_DONE) {
            this.cartEditor.host.submitEmployeeCode(v.getText().toString());
        }
        // Returning false leaves the action unconsumed, so the editor's default handling still
        // runs, even after a submit.
        return false;
    }
}
