/*
 * Turns a click on a facet row into a checked-state change in the adapter. The new state is the
 * inverse of the facet's current flag and is written back through setItemChecked, using the two
 * indices and the facet captured when the listener was built.
 */
package br.com.mibevel.base.adapter;

import android.view.View;
import android.view.ViewGroup;

import br.com.mibevel.provider.model.FacetItem;

final class FacetClickListener implements View.OnClickListener {

    final FacetExpandableAdapter adapter;
    final FacetItem facet;
    final int position;
    final int index;
    final FacetExpandableAdapter.FacetItemViewHolder holder;

    @Override
    public final void onClick(View v) {
        // A checked facet becomes unchecked and an unchecked one checked. The facet object is not
        // changed here; only the adapter is told the new state.
        boolean checked = !this.facet.isChecked();
        ViewGroup parent = this.holder.parent;
        this.adapter.setItemChecked(this.position, this.index, checked);
        // Redraws the group headers, so the summary of checked names follows the click.
        this.adapter.notifyDataSetChanged();
    }

    FacetClickListener(FacetExpandableAdapter adapter, FacetItem facet, int position, int index,
                       FacetExpandableAdapter.FacetItemViewHolder holder) {
        this.adapter = adapter;
        this.facet = facet;
        this.position = position;
        this.index = index;
        this.holder = holder;
    }
}
