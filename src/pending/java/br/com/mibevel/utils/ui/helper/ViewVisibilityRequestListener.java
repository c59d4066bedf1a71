package br.com.mibevel.utils.ui.helper;

import android.view.View;

import com.bumptech.glide.load.DataSource;
import com.bumptech.glide.load.engine.GlideException;
import com.bumptech.glide.request.RequestListener;

import imageload.LoadTarget;
import viewutils.ViewVisibility;

/**
 * Recomputes the view's visibility once a load completes.
 */
public final class ViewVisibilityRequestListener implements RequestListener<Object> {
    final View view;

    public ViewVisibilityRequestListener(View view) {
        this.view = view;
    }

    /**
     * The view is left as it is here.
     */
    @Override
    public final void a(GlideException e, LoadTarget target) {
    }

    /**
     * Called with the loaded resource. The view's visibility is updated afterwards.
     */
    @Override
    public final void b(Object resource, Object model, DataSource dataSource) {
        ViewVisibility.update(view);
    }
}
