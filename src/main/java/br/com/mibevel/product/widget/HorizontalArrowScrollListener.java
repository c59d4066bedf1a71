/*
 * Scroll listener that keeps a horizontal list's left and right arrows in step with its position.
 * Each time scrolling stops, it checks the first visible item. At position 0 only the right arrow
 * shows; anywhere else only the left one does. Lists of six or fewer items leave the arrows
 * untouched.
 */
package br.com.mibevel.product.widget;

import android.view.View;
import android.widget.ImageView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

final class HorizontalArrowScrollListener extends RecyclerView.OnScrollListener {
    final LinearLayoutManager layoutManager;
    final ImageView leftArrow;
    final ImageView rightArrow;

    HorizontalArrowScrollListener(LinearLayoutManager layoutManager, ImageView leftArrow, ImageView rightArrow) {
        this.layoutManager = layoutManager;
        this.leftArrow = leftArrow;
        this.rightArrow = rightArrow;
    }

    @Override
    public final void onScrollStateChanged(RecyclerView recyclerView, int newState) {
        super.onScrollStateChanged(recyclerView, newState);

        // Is -1 (RecyclerView.NO_POSITION) when nothing is laid out, which falls to the else
        // branch.
        int pos = layoutManager.findFirstVisibleItemPosition();
        // A newState of 0 is SCROLL_STATE_IDLE, so the arrows change only after a fling or drag
        // settles.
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
