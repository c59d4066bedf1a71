/*
 * Relays item clicks from the list to the section view's own itemClickListener field.
 */
package br.com.mibevel.base.widget;

import android.view.View;
import android.widget.AdapterView;

final class SectionItemClickListener implements AdapterView.OnItemClickListener {
    final MibevelSectionListView sectionView;

    SectionItemClickListener(MibevelSectionListView mibevelSectionListView) {
        this.sectionView = mibevelSectionListView;
    }

    @Override
    public final void onItemClick(AdapterView<?> adapterView, View view, int position,
                                  long id) {
        // Clicks are dropped while that field is null, so a listener can be attached or cleared at
        // any time without re-registering this relay.
        if (this.sectionView.itemClickListener != null) {
            this.sectionView.itemClickListener.onItemClick(adapterView, view, position, id);
        }
    }
}
