/*
 * Animation listener that paints the shopping list store toolbar with the store theme. At start
 * only the item colour is applied. At end the background takes the navigation bar colour and the
 * items are coloured again.
 */
package br.com.mibevel.base;

import android.view.animation.Animation;

import br.com.mibevel.service.singleton.StoreTheme;
import br.com.mibevel.utils.ui.ToolbarColorizer;

final class ThemeToolbarAnimationListener implements Animation.AnimationListener {
    private final ShoppingListStoreActivity activity;

    ThemeToolbarAnimationListener(ShoppingListStoreActivity shoppingListStoreActivity) {
        this.activity = shoppingListStoreActivity;
    }

    @Override
    public final void onAnimationEnd(Animation animation) {
        // The theme is fetched through StoreTheme.getInstance with the activity as context on each
        // call, not cached in this listener.
        this.activity.toolbar.setBackgroundColor(StoreTheme.getInstance(this.activity).getMibevelTheme().getNavigationBarColor().getFormattedColor());
        ToolbarColorizer.colorizeToolbar(this.activity.toolbar, StoreTheme.getInstance(this.activity).getMibevelTheme().getNavigationBarItensColor().getFormattedColor(), this.activity);
    }

    @Override
    public final void onAnimationRepeat(Animation animation) {
    }

    @Override
    public final void onAnimationStart(Animation animation) {
        // Colouring the items at start gives icons and text the theme item colour for the whole
        // animation, before the background changes at the end.
        ToolbarColorizer.colorizeToolbar(this.activity.toolbar, StoreTheme.getInstance(this.activity).getMibevelTheme().getNavigationBarItensColor().getFormattedColor(), this.activity);
    }
}
