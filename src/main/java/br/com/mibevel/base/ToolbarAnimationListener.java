/*
 * Animation listener that, when the animation ends, sets the toolbar background to a drawable
 * resource and colours its items with a colour resource. Start and repeat do nothing.
 */
package br.com.mibevel.base;

import android.view.animation.Animation;

import br.com.mibevel.utils.ui.ToolbarColorizer;

final class ToolbarAnimationListener implements Animation.AnimationListener {
    private final ShoppingListStoreActivity activity;

    ToolbarAnimationListener(ShoppingListStoreActivity shoppingListStoreActivity) {
        this.activity = shoppingListStoreActivity;
    }

    @Override
    public final void onAnimationEnd(Animation animation) {
        this.activity.toolbar.setBackgroundResource(2131230823);
        // Items are coloured only at the end, unlike the themed variant, which also colours them
        // at start.
        ToolbarColorizer.colorizeToolbar(this.activity.toolbar, this.activity.getResources().getColor(2131100444), this.activity);
    }

    @Override
    public final void onAnimationRepeat(Animation animation) {
    }

    @Override
    public final void onAnimationStart(Animation animation) {
    }
}
