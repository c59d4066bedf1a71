package br.com.mibevel.base;

import android.widget.ExpandableListView;

/**
 * Keeps at most one facet group open at a time.
 */
final class FacetGroupExpandListener implements ExpandableListView.OnGroupExpandListener {
    private final FacetActivity activity;

    FacetGroupExpandListener(FacetActivity facetActivity) {
        this.activity = facetActivity;
    }

    @Override
    public final void onGroupExpand(int groupPos) {
        FacetActivity facetActivity = this.activity;
        if (facetActivity.pendingGroup != -1 && groupPos != facetActivity.pendingGroup) {
            this.activity.facetList.collapseGroup(this.activity.pendingGroup);
        }
        this.activity.pendingGroup = groupPos;
    }
}
