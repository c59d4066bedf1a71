/*
 * Posted to a rating row's view so it runs after layout. It adds the row's height to the adapter's
 * running total and reports the sum through onRatingHeightChanged; rows of 120 and 140 report 120,
 * then 260.
 */
package br.com.mibevel.base.adapter;

final class RatingHeightRunnable implements Runnable {
    final ProductRatingAdapter.RatingViewHolder holder;
    final ProductRatingAdapter adapter;

    RatingHeightRunnable(ProductRatingAdapter adapter, ProductRatingAdapter.RatingViewHolder holder) {
        this.adapter = adapter;
        this.holder = holder;
    }

    @Override
    public final void run() {
        int height = this.holder.itemView.getHeight();
        this.adapter.extraHeight = this.adapter.extraHeight + height;
        this.adapter.listener.onRatingHeightChanged(this.adapter.extraHeight);
    }
}
