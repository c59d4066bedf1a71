/*
 * Forwards a RecyclerView adapter's full-change notification to
 * StickyHeaderDecoration.onAdapterDataChanged for its owner; item-range notifications keep the
 * default no-op handlers.
 */
package app.recycler;

import androidx.recyclerview.widget.RecyclerView;

public final class AdapterChangeObserver extends RecyclerView.AdapterDataObserver {

    final StickyHeaderDecoration owner;

    AdapterChangeObserver(StickyHeaderDecoration owner) {
        this.owner = owner;
    }

    @Override
    public final void onChanged() {
        StickyHeaderDecoration.onAdapterDataChanged(owner);
    }
}
