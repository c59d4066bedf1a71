/*
 * Receives the Glide load for one photo page, puts the drawable into the zoomable image, hides the
 * loading view and redraws the pager container.
 */
package br.com.mibevel.album.presentation.detail

import android.graphics.drawable.Drawable
import android.view.View
import android.view.ViewGroup
import br.com.mibevel.utils.ui.widget.TouchImageView
import com.bumptech.glide.request.target.SimpleTarget
import com.bumptech.glide.request.transition.Transition
import ui.ViewVisibility

class PhotoTarget(
    private val imageView: TouchImageView,
    private val loadingView: View,
    private val container: ViewGroup,
    private val adapter: PhotoPagerAdapter
) : SimpleTarget<Drawable>() {

    /**
     * Removing this target in both outcomes keeps pendingTargets limited to loads still running.
     */
    override fun onResourceReady(resource: Drawable, transition: Transition<in Drawable>?) {
        imageView.setImageDrawable(resource)
        ViewVisibility.hide(loadingView)
        container.invalidate()
        adapter.pendingTargets.remove(this)
    }

    /**
     * On failure the image is left without a drawable; only the loading view is hidden.
     */
    override fun onLoadFailed(errorDrawable: Drawable?) {
        ViewVisibility.hide(loadingView)
        container.invalidate()
        adapter.pendingTargets.remove(this)
    }
}
