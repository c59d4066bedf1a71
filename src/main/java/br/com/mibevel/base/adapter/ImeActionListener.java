/*
 * Submits a new shopping list through ShoppingListPickerAdapter.submitNewList when the keyboard's
 * Done action fires in the add-list field of the given holder.
 */
package br.com.mibevel.base.adapter;

import android.view.KeyEvent;
import android.view.inputmethod.EditorInfo;
import android.widget.TextView;

final class ImeActionListener implements TextView.OnEditorActionListener {
    final ShoppingListPickerAdapter owner;
    final ShoppingListPickerAdapter.AddListViewHolder holder;

    ImeActionListener(ShoppingListPickerAdapter owner, ShoppingListPickerAdapter.AddListViewHolder holder) {
        this.owner = owner;
        this.holder = holder;
    }

    public final boolean onEditorAction(TextView textView, int actionId, KeyEvent keyEvent) {
        if (actionId == EditorInfo.IME_ACTION_DONE) {
            ShoppingListPickerAdapter.submitNewList(owner, holder);
        }
        // Returning false leaves the event unconsumed, so the editor's default handling for the
        // action still runs.
        return false;
    }
}
