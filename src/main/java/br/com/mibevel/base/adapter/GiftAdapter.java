package br.com.mibevel.base.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import br.com.mibevel.base.R;
import br.com.mibevel.provider.model.CartItem;
import br.com.mibevel.provider.model.DTOCartItemAttachment;
import br.com.mibevel.provider.model.DTOCartItemAttachmentValue;
import br.com.mibevel.provider.model.DTOCartItemAvailableAttachment;
import br.com.mibevel.provider.model.Gift;
import br.com.mibevel.utils.ui.widget.MibevelCheckBox;

import java.util.ArrayList;
import java.util.List;

/**
 * The gift screen's list: one row per available item of each of the cart's gifts, with a check box
 * that GiftItemClickListener toggles within the gift's available quantity, and for an item with an
 * attachment to fill, its field (CartItemEditorListener).
 */
public final class GiftAdapter extends RecyclerView.Adapter<GiftAdapter.GiftItemViewHolder> {

    /** Told when the attachments of a gift item change. */
    public interface AttachmentListener {
        void updateItemAttachments(CartItem cartItem, List<DTOCartItemAttachment> attachments);
    }

    final Context context;
    final List gifts;
    final AttachmentListener listener;

    public GiftAdapter(Context context, List<Gift> gifts, AttachmentListener listener) {
        this.context = context;
        this.gifts = gifts != null ? gifts : new ArrayList<Gift>();
        this.listener = listener;
    }

    /** The gifts with at least one item selected. */
    public List<Gift> getSelectedGifts() {
        List<Gift> selected = new ArrayList<>();
        for (Object o : gifts) {
            Gift gift = (Gift) o;
            if (getSelectedQuantity(this, gift) > 0) {
                selected.add(gift);
            }
        }
        return selected;
    }

    static int getSelectedQuantity(GiftAdapter adapter, Gift gift) {
        int count = 0;
        for (CartItem item : gift.getAvailableItems()) {
            if (item.isSelected()) {
                count++;
            }
        }
        return count;
    }

    /**
     * On done or send, hands the typed text to the listener as the item's attachment: the item's first
     * available attachment, its first field holding the text.
     */
    static void handleEditorAction(GiftAdapter adapter, List gifts, CartItem item, TextView textView, int actionId) {
        if (actionId == EditorInfo.IME_ACTION_DONE || actionId == EditorInfo.IME_ACTION_SEND) {
            adapter.listener.updateItemAttachments(item, attachmentsOf(item, textView.getText().toString()));
        }
    }

    /** The item's first available attachment with its first field holding the text. */
    static List<DTOCartItemAttachment> attachmentsOf(CartItem item, String text) {
        DTOCartItemAvailableAttachment available = item.getAvailableAttachments().get(0);
        List<DTOCartItemAttachmentValue> values = new ArrayList<>();
        values.add(new DTOCartItemAttachmentValue(available.getFields().get(0).getName(), text));
        List<DTOCartItemAttachment> attachments = new ArrayList<>();
        attachments.add(new DTOCartItemAttachment(available.getId(), available.getName(), values));
        return attachments;
    }

    /** Whether the item has an attachment to fill: its first, with a field. */
    static boolean hasAttachment(CartItem item) {
        return item.getAvailableAttachments() != null && !item.getAvailableAttachments().isEmpty()
                && item.getAvailableAttachments().get(0).getFields() != null && !item.getAvailableAttachments().get(0).getFields().isEmpty();
    }

    static void toggleGiftLayout(GiftAdapter adapter, boolean selected, LinearLayout layout) {
        layout.setActivated(selected);
    }

    @Override
    public int getItemCount() {
        int count = 0;
        for (Object o : gifts) {
            count += ((Gift) o).getAvailableItems().size();
        }
        return count;
    }

    @NonNull
    @Override
    public GiftItemViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return new GiftItemViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.item_gift_option, parent, false));
    }

    @Override
    public void onBindViewHolder(@NonNull GiftItemViewHolder holder, int position) {
        int giftPosition = 0;
        int index = position;
        while (index >= ((Gift) gifts.get(giftPosition)).getAvailableItems().size()) {
            index -= ((Gift) gifts.get(giftPosition)).getAvailableItems().size();
            giftPosition++;
        }
        CartItem item = ((Gift) gifts.get(giftPosition)).getAvailableItems().get(index);
        holder.name.setText(item.getName());
        holder.check.setChecked(item.isSelected());
        holder.layout.setActivated(item.isSelected());
        holder.layout.setOnClickListener(new GiftItemClickListener(this, item, holder.check, null, giftPosition, holder.layout));
        // Only an item with an attachment to fill shows the field.
        boolean hasAttachment = hasAttachment(item);
        holder.attachment.setVisibility(hasAttachment ? View.VISIBLE : View.GONE);
        if (hasAttachment) {
            holder.attachment.setHint(item.getAvailableAttachments().get(0).getName());
            // Only a holder now showing another item drops the text typed for the previous one.
            if (holder.item != item) {
                holder.attachment.setText("");
            }
            holder.attachment.setOnEditorActionListener(new CartItemEditorListener(this, gifts, item));
        }
        holder.item = item;
    }

    static final class GiftItemViewHolder extends RecyclerView.ViewHolder {
        final LinearLayout layout;
        final MibevelCheckBox check;
        final TextView name;
        final EditText attachment;
        /** The item this holder was last bound to. */
        CartItem item;

        GiftItemViewHolder(View view) {
            super(view);
            layout = view.findViewById(R.id.gift_option_layout);
            check = view.findViewById(R.id.gift_option_check);
            name = view.findViewById(R.id.gift_option_name);
            attachment = view.findViewById(R.id.gift_option_attachment);
        }
    }
}
