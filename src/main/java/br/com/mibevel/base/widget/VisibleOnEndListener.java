/*
 * Animation listener that reacts only to the end of an animation, making the product description's
 * fade container visible then.
 */
package br.com.mibevel.base.widget;

import android.view.View;
import android.view.animation.Animation;

final class VisibleOnEndListener implements Animation.AnimationListener {
    final MibevelProductDescription description;

    VisibleOnEndListener(MibevelProductDescription mibevelProductDescription) {
        this.description = mibevelProductDescription;
    }

    @Override
    public void onAnimationStart(Animation animation) {
    }

    @Override
    public void onAnimationEnd(Animation animation) {
        // Runs once the animation has finished, so the container keeps its earlier visibility for
        // the whole animation.
        this.description.fadeContainer.setVisibility(View.VISIBLE);
    }

    @Override
    public void onAnimationRepeat(Animation animation) {
    }
}
