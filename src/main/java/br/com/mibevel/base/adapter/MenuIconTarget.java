/*
 * Glide target that receives a menu icon, tints it and shows it in the row's image view. The tint
 * is the adapter's highlight color when the row is selected, or otherwise the text color captured
 * at construction.
 */
package br.com.mibevel.base.adapter;

import android.graphics.PorterDuff;
import android.graphics.drawable.Drawable;
import android.widget.ImageView;

import androidx.annotation.NonNull;

final class MenuIconTarget extends com.bumptech.glide.request.target.SimpleTarget<Drawable> {
    final NavigationMenuAdapter adapter;
    final boolean selected;
    final ImageView imageView;
    final int textColor;

    MenuIconTarget(NavigationMenuAdapter adapter, boolean selected, ImageView imageView) {
        this.adapter = adapter;
        this.selected = selected;
        this.imageView = imageView;
        // Copied now because onBindViewHolder overwrites the adapter's textColor for every row it
        // binds.
        this.textColor = adapter.textColor;
    }

    /**
     * SRC_IN keeps the icon's shape and replaces its colors with the single tint.
     */
    @Override
    public final void onResourceReady(@NonNull Drawable resource, com.bumptech.glide.request.transition.Transition<? super Drawable> transition) {
        // textColor is read when the load started, not when the image arrives.
        resource.setColorFilter((selected ? adapter.highlightColor : textColor), PorterDuff.Mode.SRC_IN);
        imageView.setImageDrawable(resource);
    }
}
