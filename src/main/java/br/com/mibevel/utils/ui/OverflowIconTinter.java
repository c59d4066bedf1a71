/*
 * Global-layout callback that tints the toolbar's overflow icon once it exists. On each layout it
 * searches the decor view for views whose content description equals the more-options string, and
 * takes the parent of the first match. If that parent is an ActionMenuView, it applies the colour
 * filter to its overflow icon and unregisters itself.
 */
package br.com.mibevel.utils.ui;

import android.app.Activity;
import android.graphics.PorterDuffColorFilter;
import android.graphics.drawable.Drawable;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;
import android.view.ViewTreeObserver;

import androidx.appcompat.widget.ActionMenuView;

import br.com.mibevel.utils.R;

import java.util.ArrayList;

final class OverflowIconTinter implements ViewTreeObserver.OnGlobalLayoutListener {
    final ViewGroup decorView;
    final Activity activity;
    final PorterDuffColorFilter colorFilter;

    /**
     * Cria o listener
     */
    OverflowIconTinter(
            final ViewGroup decorView,
            final Activity activity,
            final PorterDuffColorFilter colorFilter
    ) {
        super();

        this.decorView = decorView;
        this.activity = activity;
        this.colorFilter = colorFilter;
    }

    @Override
    public final void onGlobalLayout() {
        final ArrayList<View> outViews = new ArrayList<View>();
        // Matching depends on the overflow button's content description being exactly this string
        // resource.
        final String overflowDescription = this.activity.getString(R.string.mibevel_more_options);

        this.decorView.findViewsWithText(outViews, overflowDescription, View.FIND_VIEWS_WITH_CONTENT_DESCRIPTION);

        // With no match yet, or a parent of another type, the listener stays registered and tries
        // again on the next layout pass.
        if (outViews.isEmpty()) {
            return;
        }
        ViewParent view = outViews.get(0).getParent();

        if (!(view instanceof ActionMenuView)) {
            return;
        }
        ActionMenuView overflowMenuView = (ActionMenuView) view;

        Drawable overflowDrawable;
        overflowDrawable = overflowMenuView.getOverflowIcon();
        if (overflowDrawable != null) {
            overflowDrawable.setColorFilter(this.colorFilter);
        }
        decorView.getViewTreeObserver().removeOnGlobalLayoutListener(this);
    }
}
