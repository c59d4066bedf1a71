package br.com.mibevel.base.adapter;

import android.graphics.PorterDuff;
import android.graphics.drawable.Drawable;
import android.widget.ImageView;

import androidx.annotation.NonNull;

/**
 * Tints a loaded menu icon with the highlight color when its row is selected, otherwise with the
 * text color.
 */
final class MenuIconTarget extends j3.f_2 {
    final NavigationMenuAdapter adapter;
    final boolean selected;
    final ImageView imageView;

    MenuIconTarget(NavigationMenuAdapter adapter, boolean selected, ImageView imageView) {
        this.adapter = adapter;
        this.selected = selected;
        this.imageView = imageView;
    }

    @Override
    public final void a(@NonNull Object resource, k3.d transition) {
        Drawable drawable = (Drawable)resource;
        // textColor is read when the image arrives, not when the load started.
        drawable.setColorFilter((selected ? adapter.highlightColor : adapter.textColor), PorterDuff.Mode.SRC_IN);
        imageView.setImageDrawable(drawable);
    }
}
