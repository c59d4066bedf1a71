/*
 * Click listener for the shopping list header's tooltip button. It hides the header and stores
 * false under tooltip_shoppinglist, so that later header binds collapse it.
 */
package br.com.mibevel.base.adapter;

import android.view.View;

import br.com.mibevel.service.singleton.MibevelConfig;

import java.io.IOException;
import java.security.GeneralSecurityException;

final class TooltipDismissClickListener implements View.OnClickListener {
    private final ShoppingListAdapter2 adapter;
    private final ShoppingListAdapter2.ShoppingListHeaderViewHolder holder;

    TooltipDismissClickListener(ShoppingListAdapter2 adapter, ShoppingListAdapter2.ShoppingListHeaderViewHolder holder) {
        this.adapter = adapter;
        this.holder = holder;
    }

    @Override
    public final void onClick(View v) {
        // INVISIBLE hides the header at once. notifyDataSetChanged then rebinds every row.
        this.holder.itemView.setVisibility(View.INVISIBLE);
        this.adapter.notifyDataSetChanged();
        try {
            // If the preferences cannot be opened, the stack trace is printed and the dismissal is
            // not stored.
            MibevelConfig.getInstance().getSharedPreferences(this.adapter.context).edit().putBoolean("tooltip_shoppinglist", false).apply();
        } catch (GeneralSecurityException | IOException e) {
            e.printStackTrace();
        }
    }
}
