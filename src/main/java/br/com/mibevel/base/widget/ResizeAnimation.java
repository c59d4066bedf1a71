/*
 * Animation that resizes the product description text between two heights by the same truncated
 * linear step as the collapse, but leaves the more button alone.
 */
package br.com.mibevel.base.widget;

import android.view.animation.Animation;
import android.view.animation.Transformation;

final class ResizeAnimation extends Animation {
    final MibevelProductDescription description;
    final int fromHeight;
    final int toHeight;

    ResizeAnimation(MibevelProductDescription description, int fromHeight, int toHeight) {
        this.description = description;
        this.fromHeight = fromHeight;
        this.toHeight = toHeight;
    }

    @Override
    protected void applyTransformation(float interpolatedTime, Transformation transformation) {
        // Growing works too: from 120 to 400 at interpolatedTime = 0.25 gives 120 - (-70) = 190.
        this.description.descriptionText.getLayoutParams().height = this.fromHeight - ((int) (((float) (this.fromHeight - this.toHeight)) * interpolatedTime));
        // Changing the params height alone does not re-measure the view; requestLayout makes each
        // frame's height take effect.
        this.description.descriptionText.requestLayout();
    }
}
