package br.com.mibevel.utils.ui;

import android.app.Activity;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffColorFilter;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;

import androidx.appcompat.view.menu.ActionMenuItemView;
import androidx.appcompat.widget.ActionMenuView;
import androidx.appcompat.widget.Toolbar;

/**
 * Tints toolbar icons, title and subtitle with one color. MULTIPLY keeps icon alpha and shading; a
 * white icon becomes exactly the given color.
 */
public final class ToolbarColorizer {
    public static void colorizeToolbar(
            final Toolbar toolbarView,
            final int toolbarIconsColor,
            final Activity activity
    ) {
        final PorterDuffColorFilter colorFilter
                = new PorterDuffColorFilter(toolbarIconsColor, PorterDuff.Mode.MULTIPLY);

        for (int i = 0; i < toolbarView.getChildCount(); i++) {
            final View v = toolbarView.getChildAt(i);

            //Step 1 : Changing the color of back button (or open drawer button).
            if (v instanceof ImageButton) {
                //Action Bar back button
                ((ImageButton) v).getDrawable().setColorFilter(colorFilter);
            }

            if (v instanceof ActionMenuView) {
                for (int j = 0; j < ((ActionMenuView) v).getChildCount(); j++) {
                    final View innerView = ((ActionMenuView) v).getChildAt(j);

                    //Step 2: Changing the color of any ActionMenuViews - icons that are not back button, nor text, nor overflow menu icon.
                    if (innerView instanceof ActionMenuItemView) {
                        // Only the non-null slots among the four compound drawables are tinted.
                        // The tint is posted, so it is applied after the current pass.
                        for (int k = 0; k < ((ActionMenuItemView) innerView).getCompoundDrawables().length; k++) {
                            if (((ActionMenuItemView) innerView).getCompoundDrawables()[k] != null) {
                                final int index = k;

                                innerView.post(new Runnable() {
                                    @Override
                                    public void run() {
                                        ((ActionMenuItemView) innerView).getCompoundDrawables()[index].setColorFilter(colorFilter);
                                    }
                                });
                            }
                        }
                    }
                }
            }

            //Step 3: Changing the color of title and subtitle.
            toolbarView.setTitleTextColor(toolbarIconsColor);
            toolbarView.setSubtitleTextColor(toolbarIconsColor);

            //Step 4: Changing the color of the Overflow Menu icon.
            final ViewGroup decorView = (ViewGroup) activity.getWindow().getDecorView();
            // The overflow button is looked up from a global layout listener on the decor view, so
            // it is found once layout has produced it.
            decorView.getViewTreeObserver().addOnGlobalLayoutListener(new OverflowIconTinter(decorView, activity, colorFilter));
        }
    }
}
