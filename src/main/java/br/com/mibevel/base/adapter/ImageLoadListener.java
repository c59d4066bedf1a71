/*
 * Glide request listener tied to one cart item holder, used to react to the outcome of an image
 * load.
 */
package br.com.mibevel.base.adapter;

import android.graphics.drawable.Drawable;
import android.view.View;

import com.bumptech.glide.load.DataSource;
import com.bumptech.glide.load.engine.GlideException;
import com.bumptech.glide.request.RequestListener;
import com.bumptech.glide.request.target.Target;

/**
 * onResourceReady hides the holder's rootLayout; onLoadFailed does nothing.
 */
final class ImageLoadListener implements RequestListener<Drawable> {
    final CartAdapter.CartItemViewHolder holder;

    @Override
    public final boolean onResourceReady(Drawable resource, Object model, Target<Drawable> target, DataSource dataSource, boolean isFirstResource) {
        this.holder.rootLayout.setVisibility(View.GONE);
        // Returning false lets Glide still place the image into its target; this listener only
        // adds the hiding of rootLayout.
        return false;
    }

    @Override
    public final boolean onLoadFailed(GlideException glideException, Object model, Target<Drawable> target, boolean isFirstResource) {
        // Returning false lets Glide's normal failure handling run, and rootLayout keeps its
        // current visibility.
        return false;
    }

    ImageLoadListener(CartAdapter.CartItemViewHolder holder) {
        this.holder = holder;
    }
}
