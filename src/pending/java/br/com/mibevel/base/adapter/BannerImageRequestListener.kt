package br.com.mibevel.base.adapter

import android.graphics.drawable.Drawable
import com.bumptech.glide.load.DataSource
import com.bumptech.glide.load.engine.GlideException
import com.bumptech.glide.request.RequestListener
import target.ImageTarget
import ui.ViewVisibility

/**
 * Both outcomes hide the loading indicator; only a, which receives the GlideException, also sets
 * the default low-res product image.
 */
class BannerImageRequestListener internal constructor(private val holder: AdapterBannerHorizontalCircle.Holder) : RequestListener<Drawable> {

    override fun a(e: GlideException?, target: ImageTarget) {
        ViewVisibility.hide(holder.loading)
        holder.image.setImageResource(R.drawable.ic_mibevel_default_product_lowres)
    }

    override fun b(resource: Drawable, model: Any, dataSource: DataSource) {
        ViewVisibility.hide(holder.loading)
    }
}
