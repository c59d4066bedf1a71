/*
 * Click handler for the color widget's right arrow. It smooth-scrolls the list toward its end,
 * then hides the right arrow and shows the left one.
 */
package br.com.mibevel.product.widget;

import android.view.View;
import android.widget.ImageView;

final class ColorScrollToEndClickListener implements View.OnClickListener {
    final MibevelProductVariationColor colorWidget;
    final ImageView rightArrow;
    final ImageView leftArrow;

    ColorScrollToEndClickListener(MibevelProductVariationColor colorWidget, ImageView rightArrow, ImageView leftArrow) {
        this.colorWidget = colorWidget;
        this.rightArrow = rightArrow;
        this.leftArrow = leftArrow;
    }

    @Override
    public final void onClick(View v) {
        // Asks for index items.size(), one past the last item. The arrows switch at once rather
        // than when the scroll finishes.
        colorWidget.recyclerView.smoothScrollToPosition(colorWidget.items.size());
        rightArrow.setVisibility(View.GONE);
        leftArrow.setVisibility(View.VISIBLE);
    }
}
