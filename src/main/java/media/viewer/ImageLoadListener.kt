/*
 * Hides the fragment's progress bar when a Glide load into the zoom view ends, on failure and on
 * success alike. Both callbacks return false, so Glide still goes on to set the drawable or error
 * result on the target itself.
 */
package media.viewer

import android.graphics.drawable.Drawable
import com.bumptech.glide.load.DataSource
import com.bumptech.glide.load.engine.GlideException
import com.bumptech.glide.request.RequestListener
import com.bumptech.glide.request.target.Target
import ui.hide

// Listener Glide que esconde a progressBar do fragment ao fim do carregamento.
class ImageLoadListener(private val fragment: ImageFragment) : RequestListener<Drawable> {

    override fun onLoadFailed(e: GlideException?, model: Any?, target: Target<Drawable>, isFirstResource: Boolean): Boolean {
        val progressBar = ImageFragment.progressBarOf(fragment)
        // The !! throws if the fragment's view, and with it the progress bar, has not been looked
        // up yet.
        progressBar!!.hide()
        return false
    }

    override fun onResourceReady(
        resource: Drawable,
        model: Any,
        target: Target<Drawable>?,
        dataSource: DataSource,
        isFirstResource: Boolean
    ): Boolean {
        val progressBar = ImageFragment.progressBarOf(fragment)
        progressBar!!.hide()
        return false
    }
}
