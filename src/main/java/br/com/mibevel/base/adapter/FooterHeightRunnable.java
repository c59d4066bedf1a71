/*
 * Posted to the "show all" footer's view so it runs after layout, when the height is known. It
 * adds that height to the adapter's running total and reports the new sum through
 * onFooterHeightChanged.
 */
package br.com.mibevel.base.adapter;

final class FooterHeightRunnable implements Runnable {
    final ProductRatingAdapter.ShowAllViewHolder holder;
    final ProductRatingAdapter adapter;

    FooterHeightRunnable(ProductRatingAdapter adapter, ProductRatingAdapter.ShowAllViewHolder holder) {
        this.adapter = adapter;
        this.holder = holder;
    }

    @Override
    public final void run() {
        int height = this.holder.itemView.getHeight();
        this.adapter.extraHeight = this.adapter.extraHeight + height;
        this.adapter.listener.onFooterHeightChanged(this.adapter.extraHeight);
    }
}
