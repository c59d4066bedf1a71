package br.com.mibevel.base.widget;

import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;

import br.com.mibevel.provider.model.CartItem;

/**
 * Flattens sections into one list: each section is a header row followed by its items. Sections of
 * 2 and 3 items give headers at 0 and 3, items at 1-2 and 4-6, and a count of 7.
 */
public abstract class SectionedAdapter extends BaseAdapter implements AdapterView.OnItemClickListener {

    private int cachedCount = -1;

    /**
     * Returns the last section whose header is at or before flatPosition. In the example,
     * flatPosition = 4 gives 1, because section 2 would start at 7.
     */
    protected final int sectionOf(final int flatPosition) {
        for (int s = 0, position = 0; s <= getSectionCount(); s++) {
            if (position > flatPosition) {
                return s - 1;
            }
            position += getSectionItemCount(s) + 1;
        }
        return getSectionCount();
    }

    /**
     * Returns flat position of specified section header.
     *
     * @param sect section index
     * @return The Position of the header
     */
    protected final int positionOfSection(final int sect) {
        // Sect is clamped to the section count, so positionOfSection(getSectionCount()) is the
        // total row count.
        int position = 0;
        for (int i = 0; i < Math.min(getSectionCount(), sect); i++) {
            position += getSectionItemCount(i) + 1;
        }
        return position;
    }

    /**
     * Returns the position in section for specified flat position.
     *
     * @param position the position to lookup
     * @return the position in the given section
     */
    protected final int rowInSection(final int position) {
        // A header gives -1. Position 4 gives 4 - 3 - 1 = 0, the first item of section 1.
        return position - positionOfSection(sectionOf(position)) - 1;
    }

    protected final boolean isSectionHeader(final int position) {
        return positionOfSection(sectionOf(position)) == position;
    }

    @Override
    public final int getCount() {
        // Computed once, then refreshed only by the notify methods. Subclasses must call one after
        // changing data, or the count stays stale.
        if (cachedCount < 0) {
            cachedCount = positionOfSection(getSectionCount());
        }
        return cachedCount;
    }

    @Override
    public final Object getItem(final int position) {
        final int section = this.sectionOf(position);
        if (isSectionHeader(position)) {
            return null;
        }
        return getSectionItem(section, rowInSection(position));
    }

    @Override
    public final long getItemId(final int position) {
        return position;
    }

    @Override
    public final boolean isEnabled(final int position) {
        // Headers are disabled, so the list does not treat them as clickable rows.
        if (!isSectionHeader(position)) {
            sectionOf(position);
            rowInSection(position);
            return true;
        }
        return false;
    }

    @Override
    public final int getItemViewType(final int position) {
        // Headers are type 1 and items type 0, matching the two view types declared below.
        sectionOf(position);
        if (isSectionHeader(position)) {
            return 1;
        }
        rowInSection(position);
        return 0;
    }

    @Override
    public final View getView(final int n, final View view, final ViewGroup viewGroup) {
        final int sectionOf = this.sectionOf(n);
        if (this.isSectionHeader(n)) {
            return this.getSectionHeaderView(sectionOf, view);
        }
        return this.getSectionItemView(sectionOf, this.rowInSection(n), view);
    }

    @Override
    public final int getViewTypeCount() {
        return 2;
    }

    /**
     * Returns count of items in section.
     *
     * @param section The section index
     * @return the number of items in the specified section
     */
    public abstract int getSectionItemCount(int section);

    /**
     * Returns count of sections in adapter.
     *
     * @return the number of sections managed by this adapter
     */
    public abstract int getSectionCount();

    /**
     * Returns the item in the specified section
     *
     * @param section Section index
     * @param row     Row index
     * @return The item as an object
     */
    public abstract CartItem getSectionItem(int section, int row);

    /**
     * Returns view of specified item
     *
     * @param section     Section index
     * @param row         Row index
     * @param convertView Recycled view
     * @return The view of the item
     */
    public abstract View getSectionItemView(int section, int row, View convertView);

    /**
     * Returns header view of specified item
     *
     * @param section     Section index
     * @param convertView Recycled view
     * @return The view of the header
     */
    public abstract View getSectionHeaderView(int section, View convertView);

    public final boolean isEmpty() {
        return this.getCount() == 0;
    }

    @Override
    public final void notifyDataSetChanged() {
        cachedCount = positionOfSection(getSectionCount());
        super.notifyDataSetChanged();
    }

    @Override
    public final void notifyDataSetInvalidated() {
        cachedCount = positionOfSection(getSectionCount());
        super.notifyDataSetInvalidated();
    }

    @Override
    public final void onItemClick(final AdapterView<?> adapterView, final View view, final int position, final long id) {
        // Clicks arrive for item rows only, since headers are disabled. A header position would
        // give row -1.
        this.onSectionItemClick(this.sectionOf(position), this.rowInSection(position));
    }

    /**
     * Triggered when clicked in section item
     *
     * @param section Section index
     * @param row     Row index
     */
    public abstract void onSectionItemClick(int section, int row);

}
