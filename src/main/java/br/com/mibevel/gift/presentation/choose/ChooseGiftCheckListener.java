/*
 * Forwards a gift row's checkbox toggle to the static ChooseGiftAdapter.onItemSelectionChanged,
 * along with the adapter, item and row holder captured at construction, so each row's listener
 * reports changes for its own item.
 */
package br.com.mibevel.gift.presentation.choose;

import android.widget.CompoundButton;

import kotlin.Triple;

public final class ChooseGiftCheckListener implements CompoundButton.OnCheckedChangeListener {
    public final ChooseGiftAdapter adapter;
    public final Triple item;
    public final ChooseGiftAdapter.Holder holder;

    public ChooseGiftCheckListener(ChooseGiftAdapter adapter, Triple item, ChooseGiftAdapter.Holder holder) {
        this.adapter = adapter;
        this.item = item;
        this.holder = holder;
    }

    @Override
    public final void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        ChooseGiftAdapter.onItemSelectionChanged(adapter, item, holder, isChecked);
    }
}
