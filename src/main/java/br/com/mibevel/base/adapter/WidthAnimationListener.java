/*
 * Applies each integer from a width animator as the input container's layout width in pixels, so
 * the container resizes frame by frame. The animator must be built with ofInt, or the Integer cast
 * fails.
 */
package br.com.mibevel.base.adapter;

import android.animation.ValueAnimator;
import android.view.ViewGroup;

final class WidthAnimationListener implements ValueAnimator.AnimatorUpdateListener {

    final ShoppingListPickerAdapter.AddListViewHolder holder;

    @Override
    public final void onAnimationUpdate(ValueAnimator animator) {
        int width = ((Integer) animator.getAnimatedValue());
        ViewGroup.LayoutParams layoutParams = this.holder.inputContainer.getLayoutParams();
        layoutParams.width = width;
        this.holder.inputContainer.setLayoutParams(layoutParams);
    }

    WidthAnimationListener(ShoppingListPickerAdapter.AddListViewHolder holder) {
        this.holder = holder;
    }
}
