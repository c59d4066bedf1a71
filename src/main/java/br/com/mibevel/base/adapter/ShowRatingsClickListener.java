/*
 * Click handler for the ratings footer button that passes the adapter's full rating list, not only
 * the visible preview, to the listener's showRatings.
 */
package br.com.mibevel.base.adapter;

import android.view.View;

final class ShowRatingsClickListener implements View.OnClickListener {
    final ProductRatingAdapter adapter;

    ShowRatingsClickListener(ProductRatingAdapter adapter) {
        this.adapter = adapter;
    }

    @Override
    public final void onClick(View it) {
        this.adapter.listener.showRatings(this.adapter.allRatings);
    }
}
