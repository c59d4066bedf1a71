/*
 * Expand listener that collapses the previously recorded facet group when a different one opens,
 * so opening a group closes the last one opened.
 */
package br.com.mibevel.base;

import android.widget.ExpandableListView;

final class FacetGroupExpandListener implements ExpandableListView.OnGroupExpandListener {
    private final FacetActivity activity;

    FacetGroupExpandListener(FacetActivity facetActivity) {
        this.activity = facetActivity;
    }

    @Override
    public final void onGroupExpand(int groupPos) {
        // A pendingGroup of -1 means nothing is recorded yet. Opening group 2 and then group 5
        // collapses 2 and records 5.
        if (activity.pendingGroup != -1 && groupPos != activity.pendingGroup) {
            this.activity.facetList.collapseGroup(this.activity.pendingGroup);
        }
        this.activity.pendingGroup = groupPos;
    }
}
