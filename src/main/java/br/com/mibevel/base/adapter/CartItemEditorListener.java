/*
 * Forwards editor actions from a text field to GiftAdapter.handleEditorAction, along with the
 * adapter, gift list and cart item it was built with.
 */
package br.com.mibevel.base.adapter;

import android.view.KeyEvent;
import android.widget.TextView;

import br.com.mibevel.provider.model.CartItem;

import java.util.List;

public final class CartItemEditorListener implements TextView.OnEditorActionListener {
    public final GiftAdapter adapter;
    public final List gifts;
    public final CartItem item;

    public CartItemEditorListener(GiftAdapter adapter, List gifts, CartItem item) {
        super();
        this.adapter = adapter;
        this.gifts = gifts;
        this.item = item;
    }

    @Override
    public final boolean onEditorAction(final TextView textView, final int actionId, final KeyEvent keyEvent) {
        GiftAdapter.handleEditorAction(this.adapter, this.gifts, this.item, textView, actionId);
        // Returning false leaves the action unconsumed, so the field's default handling for it
        // still runs.
        return false;
    }
}
