/*
 * Writes a loaded drawable's bitmap to a PNG in the app cache and returns a content URI for it
 * through FileProvider, so other apps can be handed the image. It also holds the Glide target for
 * the load: ImageShareHelper sets a ShareImageTarget here and loads into it, and that target calls
 * saveDrawableToUri once the image arrives.
 */
package br.com.mibevel.utils.ui.helper

import android.content.Context
import android.graphics.Bitmap
import android.graphics.drawable.BitmapDrawable
import android.graphics.drawable.Drawable
import android.net.Uri
import android.util.Log
import androidx.core.content.FileProvider
import br.com.mibevel.album.presentation.detail.AlbumBaseDetailActivity
import com.bumptech.glide.request.target.Target
import java.io.File
import java.io.FileOutputStream

class BitmapUriSaver(context: AlbumBaseDetailActivity) {

    private val context: Context = context

    private var imageTarget: Target<Drawable>? = null

    fun saveDrawableToUri(drawable: Drawable): Uri? =
        if (drawable is BitmapDrawable && drawable.bitmap != null) {
            val bitmap = drawable.bitmap

            try {
                // The millisecond timestamp gives each save its own file name in the cache
                // directory.
                val file = File(context.cacheDir, "image_${System.currentTimeMillis()}.png")
                val fileOS = FileOutputStream(file)
                bitmap.compress(Bitmap.CompressFormat.PNG, 90, fileOS)
                fileOS.close()

                // The package name is used as the authority, and any exception while writing or
                // building the URI yields null.
                FileProvider.getUriForFile(
                    context,
                    context.packageName,
                    file
                )
            } catch (e: Exception) {
                Log.e(this::class.java.simpleName, "Error while saving image.")
                null
            }
        } else null

    fun getContext(): Context {
        return context
    }

    fun getImageTarget(): Target<Drawable>? {
        return imageTarget
    }

    fun setImageTarget(target: ShareImageTarget) {
        imageTarget = target
    }
}
