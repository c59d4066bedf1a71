/*
 * Toggles one available item of a gift when its row is clicked. A selected item is deselected at
 * once. An unselected item is selected only while the gift still has room, and then the gift
 * adapter redraws.
 */
package br.com.mibevel.base.adapter;

import android.view.View;
import android.widget.LinearLayout;

import br.com.mibevel.provider.model.CartItem;
import br.com.mibevel.provider.model.Gift;
import br.com.mibevel.utils.ui.widget.MibevelCheckBox;

import com.google.gson.JsonObject;

final class GiftItemClickListener implements View.OnClickListener {
    final GiftAdapter adapter;
    final CartItem item;
    final MibevelCheckBox checkBox;
    final JsonObject json;
    final int position;
    final LinearLayout layout;

    GiftItemClickListener(GiftAdapter adapter, CartItem item, MibevelCheckBox checkBox, JsonObject json, int position, LinearLayout layout) {
        this.adapter = adapter;
        this.item = item;
        this.checkBox = checkBox;
        this.json = json;
        this.position = position;
        this.layout = layout;
    }

    @Override
    public final void onClick(View view) {
        boolean checked;
        boolean selected = item.isSelected();
        if(selected) {
            checked = !item.isSelected();
            checkBox.setChecked(checked);
            if(json != null) {
                // This runs before setSelected below, so the item is still selected here and the
                // layout call receives false.
                GiftAdapter.toggleGiftLayout(adapter, !item.isSelected(), layout);
            }

            item.setSelected(!item.isSelected());
        }
        else {
            int i = 0;
            // A gift that allows a single choice clears the other options first
            if(((Gift)adapter.gifts.get(position)).getAvailableQuantity() == 1) {
                while(i < ((Gift)adapter.gifts.get(position)).getAvailableItems().size()) {
                    ((Gift)adapter.gifts.get(position)).getAvailableItems().get(i).setSelected(false);
                    ++i;
                }
            }

            // At the limit the click is ignored. For example, with an available quantity of 2 and
            // two items already chosen, a third click returns here without selecting or notifying
            // the adapter.
            if(((Gift)adapter.gifts.get(position)).getAvailableQuantity() == GiftAdapter.getSelectedQuantity(adapter, (Gift)adapter.gifts.get(position))) {
                return;
            }

            item.setSelected(true);
        }

        // Reached after a deselection or a successful selection; the early return above skips it.
        adapter.notifyDataSetChanged();
    }
}
