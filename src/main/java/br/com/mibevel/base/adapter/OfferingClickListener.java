/*
 * Makes the clicked offering the only selected one in the offering adapter and redraws the list. A
 * click on an offering that is already selected changes nothing and skips the redraw.
 */
package br.com.mibevel.base.adapter;

import android.view.View;

import br.com.mibevel.provider.model.Offering;

final class OfferingClickListener implements View.OnClickListener {

    final OfferingAdapter adapter;
    final Offering offering;

    OfferingClickListener(OfferingAdapter adapter, Offering offering) {
        this.adapter = adapter;
        this.offering = offering;
    }

    @Override
    public final void onClick(View view) {
        if (this.offering.isSelected()) {
            return;
        }
        // Only one offering stays selected
        int i;
        // Clears every offering, this one included, before selecting it below, so exactly one
        // stays selected.
        for (i = 0; true; ++i) {
            if (i < adapter.offerings.size()) {
                ((Offering)adapter.offerings.get(i)).setSelected(false);
            }
            else {
                break;
            }
        }

        this.offering.setSelected(true);
        adapter.notifyDataSetChanged();
    }
}
