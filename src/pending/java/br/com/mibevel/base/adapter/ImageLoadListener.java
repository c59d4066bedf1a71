package br.com.mibevel.base.adapter;

import android.graphics.drawable.Drawable;
import android.view.View;

import com.bumptech.glide.load.DataSource;
import com.bumptech.glide.load.engine.GlideException;
import com.bumptech.glide.request.RequestListener;

/**
 * Method b hides the holder's rootLayout; method a does nothing.
 */
final class ImageLoadListener implements RequestListener<Drawable> {
    final CartAdapter.CartItemViewHolder holder;

    @Override
    public final void b(Object o, Object o1, DataSource dataSource) {
        Drawable resource = (Drawable)o;
        this.holder.rootLayout.setVisibility(View.GONE);
    }

    @Override
    public final void a(GlideException glideException, j3.h_2 target) {
    }

    ImageLoadListener(CartAdapter.CartItemViewHolder holder) {
        this.holder = holder;
    }
}
