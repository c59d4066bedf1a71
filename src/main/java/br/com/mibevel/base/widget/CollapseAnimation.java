/*
 * Animation that moves the product description's text height from fromHeight to toHeight, setting
 * the layout height and requesting layout on each frame.
 */
package br.com.mibevel.base.widget;

import android.view.View;
import android.view.animation.Animation;
import android.view.animation.Transformation;

final class CollapseAnimation extends Animation {
    final MibevelProductDescription description;
    final int fromHeight;
    final int toHeight;

    CollapseAnimation(MibevelProductDescription description, int fromHeight, int toHeight) {
        this.description = description;
        this.fromHeight = fromHeight;
        this.toHeight = toHeight;
    }

    @Override
    protected void applyTransformation(float interpolatedTime, Transformation transformation) {
        // interpolatedTime reaches 1.0 on the final frame, so the more button is hidden only once
        // the collapse has finished.
        if (interpolatedTime >= 1.0f) {
            this.description.moreButton.setVisibility(View.GONE);
        }
        // Linear interpolation with the step truncated: from 400 to 120 at interpolatedTime = 0.5
        // gives 400 - 140 = 260.
        this.description.descriptionText.getLayoutParams().height = this.fromHeight - ((int) (((float) (this.fromHeight - this.toHeight)) * interpolatedTime));
        this.description.descriptionText.requestLayout();
    }
}
