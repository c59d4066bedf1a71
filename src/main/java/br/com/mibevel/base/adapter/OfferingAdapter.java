/*
 * Single-choice list of the offerings for one cart item, led by a placeholder with id "none" that
 * stands for taking no offering. The constructor builds the list and picks the starting choice
 * from the item's first bundle. getSelectedOffering and selectMaxPriceOffering read and move that
 * choice, and each bound row gets an OfferingClickListener. The selected flag lives on the
 * Offering objects themselves, so each checkbox shows whatever its flag holds at bind time.
 */
package br.com.mibevel.base.adapter;

import android.content.Context;
import android.graphics.Typeface;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import br.com.mibevel.base.R;
import br.com.mibevel.provider.model.CartItem;
import br.com.mibevel.provider.model.Offering;
import br.com.mibevel.utils.ui.formatter.CurrencyFormatter;

import java.util.ArrayList;

public final class OfferingAdapter extends RecyclerView.Adapter {
    /**
     * Position 0 is always the placeholder, followed by the item's offerings in their given order.
     */
    ArrayList offerings;
    private Context context;
    private CartItem selectedBundle;

    public OfferingAdapter(Context context, CartItem cartItem) {
        this.context = context;
        this.offerings = new ArrayList<>();
        // Placeholder entry that stands for choosing no offering
        Offering noOffering = new Offering();
        noOffering.setOfferingId("none");
        noOffering.setSelected(false);
        this.offerings.add(noOffering);
        // getOfferings must return a non-null collection, since addAll of null throws.
        this.offerings.addAll(cartItem.getOfferings());

        // Only the first bundle counts when choosing the starting selection.
        if (cartItem.getBundles() != null && cartItem.getBundles().size() > 0) {
            selectedBundle = cartItem.getBundles().get(0);
        }

        if (selectedBundle == null) {
            ((Offering) offerings.get(0)).setSelected(true);
        } else {
            // Every entry, including the placeholder, is cleared. Then each entry whose id matches
            // the bundle's sku id, ignoring case, is selected; if none matches, nothing is
            // selected. Every offering id must be non-null here.
            for (Offering offering: ((ArrayList<Offering>) offerings)) {
                offering.setSelected(false);
                if (offering.getOfferingId().equalsIgnoreCase(selectedBundle.getSkuId())) {
                    offering.setSelected(true);
                }
            }
        }
    }

    /**
     * If several entries are selected, the last in list order is returned. If none is, a new empty
     * Offering comes back instead of null.
     */
    public final Offering getSelectedOffering() {
        Offering selectedOffering = new Offering();
        for (Offering offering : (ArrayList<Offering>) offerings) {
            if (offering.isSelected())
                selectedOffering = offering;
        }
        return selectedOffering;
    }

    // Moves the selection to the highest priced offering and returns its position, or -1
    public final int selectMaxPriceOffering() {
        // Starts at 0, so if every price is negative no entry equals the maximum and the method
        // returns -1.
        float maxPrice = 0;
        for (Offering offering : (ArrayList<Offering>) offerings) {
            maxPrice = Math.max(maxPrice, offering.getPrice());
        }

        int unselectedIndex = -1;
        int selectChanged = -1;

        // Stops once one entry has been unselected and one selected, which covers the case where
        // at most one entry was selected before the call. Example with prices 50 (selected), 100,
        // 250, 250: index 0 is unselected, index 1 is skipped, index 2 is selected, and 2 is
        // returned.
        for (int i = 0; i < offerings.size() && (unselectedIndex == -1 || selectChanged == -1); i++) {
            // An entry already selected at the top price is kept. With prices 50, 250 (selected),
            // 250, index 1 falls to the second branch, is selected again and returned, and nothing
            // is unselected.
            if (((Offering) offerings.get(i)).isSelected() && (((Offering) offerings.get(i)).getPrice() != maxPrice || selectChanged != -1)) {
                ((Offering) offerings.get(i)).setSelected(false);
                unselectedIndex = i;
            } else if (selectChanged == -1 && ((Offering) offerings.get(i)).getPrice() == maxPrice) {
                ((Offering) offerings.get(i)).setSelected(true);
                selectChanged = i;
            }
        }

        // Only the rows whose flags changed are redrawn.
        if (unselectedIndex != -1) {
            notifyItemChanged(unselectedIndex);
        }
        if (selectChanged != -1) {
            notifyItemChanged(selectChanged);
        }

        return selectChanged;
    }

    @Override
    public final int getItemCount() {
        return (offerings != null && offerings.size() > 0) ? offerings.size() : 0;
    }

    @Override
    @NonNull
    public final RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View offeringBoxView = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_offering_box, parent, false);
        return new OfferingViewHolder(offeringBoxView);
    }

    public final class OfferingViewHolder extends RecyclerView.ViewHolder {
        private CheckBox checkBox;
        private TextView nameView;
        private TextView infoView;
        private TextView priceView;

        public OfferingViewHolder(View view) {
            super(view);

            this.checkBox = (CheckBox) view.findViewById(R.id.checkbox);
            this.nameView = (TextView) view.findViewById(R.id.nameView);
            this.infoView = (TextView) view.findViewById(R.id.infoView);
            this.priceView = (TextView) view.findViewById(R.id.priceView);
        }
    }

    @Override
    public final void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        OfferingViewHolder offeringViewHolder = (OfferingViewHolder) holder;
        Offering offering = (Offering) offerings.get(position);
        // Bold is applied on top of the current typeface on each bind.
        offeringViewHolder.nameView.setTypeface(offeringViewHolder.nameView.getTypeface(), Typeface.BOLD);
        // The placeholder is recognised by its id "none". It gets a fixed label and its info and
        // price texts are cleared.
        if (offering.getOfferingId().equalsIgnoreCase("none")) {
            offeringViewHolder.nameView.setText(context.getString(R.string.pdp_without_protection_apple_care));
            offeringViewHolder.infoView.setText("");
            offeringViewHolder.priceView.setText("");
        } else {
            offeringViewHolder.nameView.setText(offering.getName());
            offeringViewHolder.infoView.setText(offering.getInfo());
            // Only real offerings get a bold, formatted price.
            offeringViewHolder.priceView.setTypeface(offeringViewHolder.priceView.getTypeface(), Typeface.BOLD);
            offeringViewHolder.priceView.setText(CurrencyFormatter.formatCurrency(offering.getPrice()));
        }
        // The checkbox only mirrors the flag; clicks on the whole row go to the listener set next.
        offeringViewHolder.checkBox.setChecked(offering.isSelected());
        offeringViewHolder.itemView.setOnClickListener(new OfferingClickListener(this, offering));
    }
}
