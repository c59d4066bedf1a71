/*
 * Click handler for the size widget's right arrow. It smooth-scrolls the list toward its end, then
 * hides the right arrow and shows the left one.
 */
package br.com.mibevel.product.widget;

import android.view.View;
import android.widget.ImageView;

final class SizeScrollToEndClickListener implements View.OnClickListener {
    final MibevelProductVariationSize variationSize;
    final ImageView rightArrow;
    final ImageView leftArrow;

    SizeScrollToEndClickListener(MibevelProductVariationSize variationSize, ImageView rightArrow, ImageView leftArrow) {
        this.variationSize = variationSize;
        this.rightArrow = rightArrow;
        this.leftArrow = leftArrow;
    }

    @Override
    public final void onClick(View v) {
        // Targets index items.size(), one past the last item. The arrows switch at once, not when
        // the scroll ends.
        variationSize.recyclerView.smoothScrollToPosition(variationSize.items.size());
        rightArrow.setVisibility(View.GONE);
        leftArrow.setVisibility(View.VISIBLE);
    }
}
