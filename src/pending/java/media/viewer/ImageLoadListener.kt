package media.viewer

import android.graphics.drawable.Drawable
import com.bumptech.glide.load.DataSource
import com.bumptech.glide.load.engine.GlideException
import com.bumptech.glide.request.RequestListener
import loading.ImageTarget
import ui.hide

// Listener Glide que esconde a progressBar do fragment ao fim do carregamento.
class ImageLoadListener(private val fragment: ImageFragment) : RequestListener<Drawable> {

    override fun a(e: GlideException?, target: ImageTarget) {
        val progressBar = ImageFragment.progressBarOf(fragment)
        progressBar!!.hide()
    }

    /**
     * The success path hides the bar too, so it goes away whatever the outcome.
     */
    override fun b(
        resource: Drawable,
        model: Any,
        dataSource: DataSource
    ) {
        val progressBar = ImageFragment.progressBarOf(fragment)
        progressBar!!.hide()
    }
}
