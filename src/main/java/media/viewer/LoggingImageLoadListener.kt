package media.viewer

import android.graphics.drawable.Drawable
import android.util.Log
import com.bumptech.glide.load.DataSource
import com.bumptech.glide.load.engine.GlideException
import com.bumptech.glide.request.RequestListener
import com.bumptech.glide.request.target.Target
import ui.hide

/**
 * Listener Glide do caminho com imagem clicável.
 * Difere de [ImageLoadListener] porque loga o erro via [Log.e] antes de esconder o progressBar.
 */
class LoggingImageLoadListener(private val imageFragment: ImageFragment) : RequestListener<Drawable> {

    /**
     * Needs progressBar bound in onViewCreated, as with the failure callback.
     */
    override fun onResourceReady(resource: Drawable, model: Any, target: Target<Drawable>?, dataSource: DataSource, isFirstResource: Boolean): Boolean {
        val progressBar = ImageFragment.progressBarOf(imageFragment)
        progressBar!!.hide()
        return false
    }

    /**
     * Logs under the tag "Glidea" with the exception, which may be null, then hides the bar as on
     * success.
     */
    override fun onLoadFailed(e: GlideException?, model: Any?, target: Target<Drawable>, isFirstResource: Boolean): Boolean {
        Log.e("Glidea", "Erro no carregamento da imagem", e)
        val progressBar = ImageFragment.progressBarOf(imageFragment)
        progressBar!!.hide()
        return false
    }
}
