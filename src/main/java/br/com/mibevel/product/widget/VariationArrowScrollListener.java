/*
 * Scroll listener that keeps a horizontal list's left and right arrows matched to where it rests.
 * When scrolling stops, it reads the first visible item. At position 0 only the right arrow shows,
 * anywhere else only the left. Lists with six or fewer items are ignored.
 */
package br.com.mibevel.product.widget;

import android.view.View;
import android.widget.ImageView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

final class VariationArrowScrollListener extends RecyclerView.OnScrollListener {
    final LinearLayoutManager layoutManager;
    final ImageView leftArrow;
    final ImageView rightArrow;

    VariationArrowScrollListener(LinearLayoutManager layoutManager, ImageView leftArrow, ImageView rightArrow) {
        this.layoutManager = layoutManager;
        this.leftArrow = leftArrow;
        this.rightArrow = rightArrow;
    }

    @Override
    public final void onScrollStateChanged(RecyclerView recyclerView, int newState) {
        super.onScrollStateChanged(recyclerView, newState);

        // Is -1 (NO_POSITION) when nothing is laid out, which lands in the else branch.
        int pos = layoutManager.findFirstVisibleItemPosition();
        // A newState of 0 is SCROLL_STATE_IDLE, so the arrows update only once the list has
        // settled.
        if (recyclerView.getAdapter().getItemCount() > 6 && newState == 0) {
            final ImageView left = leftArrow;
            final ImageView right = rightArrow;
            if (pos == 0) {
                left.setVisibility(View.GONE);
                right.setVisibility(View.VISIBLE);
            } else {
                left.setVisibility(View.VISIBLE);
                right.setVisibility(View.GONE);
            }
        }
    }

    @Override
    public void onScrolled(RecyclerView recyclerView, int dx, int dy)
    {
        super.onScrolled(recyclerView, dx, dy);
    }
}
