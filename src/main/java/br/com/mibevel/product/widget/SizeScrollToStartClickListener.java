/*
 * Click handler for the size widget's left arrow. It smooth-scrolls the list back to position 0,
 * then shows the right arrow and hides the left one.
 */
package br.com.mibevel.product.widget;

import android.view.View;
import android.widget.ImageView;

final class SizeScrollToStartClickListener implements View.OnClickListener {
    final MibevelProductVariationSize variationSize;
    final ImageView rightArrow;
    final ImageView leftArrow;

    SizeScrollToStartClickListener(MibevelProductVariationSize variationSize, ImageView rightArrow, ImageView leftArrow) {
        this.variationSize = variationSize;
        this.rightArrow = rightArrow;
        this.leftArrow = leftArrow;
    }

    @Override
    public final void onClick(View v) {
        // The arrows switch immediately, before the smooth scroll finishes.
        variationSize.recyclerView.smoothScrollToPosition(0);
        rightArrow.setVisibility(View.VISIBLE);
        leftArrow.setVisibility(View.GONE);
    }
}
