package br.com.mibevel.base.adapter

import android.graphics.drawable.Drawable
import br.com.mibevel.base.R
import com.bumptech.glide.load.DataSource
import com.bumptech.glide.load.engine.GlideException
import com.bumptech.glide.request.RequestListener
import com.bumptech.glide.request.target.Target
import ui.ViewVisibility

/**
 * Both outcomes hide the loading indicator; only onLoadFailed also sets
 * the default low-res product image.
 */
class BannerImageRequestListener internal constructor(private val holder: AdapterBannerHorizontalCircle.Holder) : RequestListener<Drawable> {

    override fun onLoadFailed(e: GlideException?, model: Any?, target: Target<Drawable>?, isFirstResource: Boolean): Boolean {
        ViewVisibility.hide(holder.loading)
        holder.image.setImageResource(R.drawable.ic_mibevel_default_product_lowres)
        // Handled here, so Glide does not replace the default image with its (unset) error drawable.
        return true
    }

    override fun onResourceReady(resource: Drawable?, model: Any?, target: Target<Drawable>?, dataSource: DataSource?, isFirstResource: Boolean): Boolean {
        ViewVisibility.hide(holder.loading)
        return false
    }
}
