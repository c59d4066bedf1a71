/*
 * Glide request listener that calls ViewVisibility.update on its view once an image resource is
 * ready, and does nothing when a load fails.
 */
package br.com.mibevel.utils.ui.helper;

import android.view.View;

import com.bumptech.glide.load.DataSource;
import com.bumptech.glide.load.engine.GlideException;
import com.bumptech.glide.request.RequestListener;

import com.bumptech.glide.request.target.Target;

import ui.ViewVisibility;

public final class ViewVisibilityRequestListener<T> implements RequestListener<T> {
    final View view;

    public ViewVisibilityRequestListener(View view) {
        this.view = view;
    }

    @Override
    public final boolean onLoadFailed(GlideException e, Object model, Target<T> target, boolean isFirstResource) {
        // Returning false leaves failure handling to Glide and the target, as if no listener were
        // set.
        return false;
    }

    @Override
    public final boolean onResourceReady(T resource, Object model, Target<T> target, DataSource dataSource, boolean isFirstResource) {
        ViewVisibility.update(view);
        // Returning false lets Glide still deliver the resource to its target, so the image is set
        // as usual.
        return false;
    }
}
