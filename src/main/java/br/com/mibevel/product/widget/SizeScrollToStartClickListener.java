package br.com.mibevel.product.widget;

import android.view.View;
import android.widget.ImageView;

final class SizeScrollToStartClickListener implements View.OnClickListener {
    final MibevelProductVariationSize variationSize;
    final ImageView rightArrow;
    final ImageView leftArrow;

    /**
     * Takes the right arrow before the left one, and callers pass them in that order.
     */
    SizeScrollToStartClickListener(MibevelProductVariationSize variationSize, ImageView imageView, ImageView imageView2) {
        this.variationSize = variationSize;
        this.rightArrow = imageView;
        this.leftArrow = imageView2;
    }

    @Override
    public final void onClick(View v) {
        // Back at the start, only the right arrow is shown.
        variationSize.recyclerView.smoothScrollToPosition(0);
        rightArrow.setVisibility(View.VISIBLE);
        leftArrow.setVisibility(View.GONE);
    }
}
