/*
 * Scroll listener that only calls the base onScrolled, so adding it does not change scrolling
 * behavior.
 */
package br.com.mibevel.base;

import androidx.recyclerview.widget.RecyclerView;

final class ProductRatingsScrollListener extends RecyclerView.OnScrollListener {
    @Override
    public final void onScrolled(RecyclerView recyclerView, int dx, int dy) {
        super.onScrolled(recyclerView, dx, dy);
    }
}
