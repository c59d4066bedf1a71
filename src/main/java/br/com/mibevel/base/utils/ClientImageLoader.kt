/*
 * Loads a client's image into an ImageView with Glide, preferring a local file over a URL. When
 * clientData is null or neither source exists, it sets the placeholder drawable directly. When
 * there is a placeholder, it is also shown while Glide loads. The optional onLoaded callback is
 * attached as a RequestListener, and that listener runs it only when a drawable is ready, never on
 * failure.
 */
package br.com.mibevel.base.utils

import android.graphics.drawable.Drawable
import android.widget.ImageView
import androidx.annotation.DrawableRes
import br.com.mibevel.provider.model.ClientData
import br.com.mibevel.utils.base.ClientUtils
import com.bumptech.glide.Glide
import com.bumptech.glide.load.DataSource
import com.bumptech.glide.load.engine.DiskCacheStrategy
import com.bumptech.glide.load.engine.GlideException
import com.bumptech.glide.request.RequestListener
import com.bumptech.glide.request.RequestOptions
import com.bumptech.glide.request.target.Target

class ClientImageLoader(
        private val imageView: ImageView,
        private val clientData: ClientData?,
        @DrawableRes placeholderRes: Int) {

    private var placeholderRes: Int? = placeholderRes

    fun load(onLoaded: (() -> Unit)?) {
        clientData?.let {
            val file = ClientUtils.getClientImageFile(it)
            val url = ClientUtils.getClientImage(it)

            var builder = when {
                // A local file skips both the memory and the disk cache, so every load reads the
                // file as it is now rather than a cached copy.
                file != null -> {
                    Glide.with(imageView)
                            .asDrawable()
                            .load(file)
                            .apply(RequestOptions.skipMemoryCacheOf(true))
                            .apply(RequestOptions().diskCacheStrategy(DiskCacheStrategy.NONE))
                }
                url != null -> {
                    Glide.with(imageView)
                            .asDrawable()
                            .load(url)
                }
                else -> {
                    placeholderRes?.let { res -> imageView.setImageResource(res) }
                    // This return leaves load entirely, so the placeholder option and the listener
                    // below are never applied here.
                    return
                }
            }

            placeholderRes?.let { res -> builder = builder.apply(RequestOptions.placeholderOf(res)) }

            onLoaded?.let { callback ->
                builder = builder.addListener(CallbackRequestListener(callback))
            }

            builder.into(imageView)


        } ?: placeholderRes?.let { imageView.setImageResource(it) }
    }

    class CallbackRequestListener(private val callback: () -> Unit) : RequestListener<Drawable> {

        override fun onResourceReady(
                resource: Drawable?,
                model: Any?,
                target: Target<Drawable>?,
                dataSource: DataSource?,
                isFirstResource: Boolean
        ): Boolean {
            callback.invoke()
            // Returning false lets Glide go on and set the drawable on the ImageView itself; the
            // callback runs just before that.
            return false
        }

        override fun onLoadFailed(
                e: GlideException?,
                model: Any?,
                target: Target<Drawable>?,
                isFirstResource: Boolean
        ): Boolean {
            // False keeps Glide's usual failure handling, and onLoaded is not called.
            return false
        }
    }
}
