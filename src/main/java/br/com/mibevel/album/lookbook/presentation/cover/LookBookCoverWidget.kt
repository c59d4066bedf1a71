/*
 * A clickable cover tile that shows one album item's image and title and reports taps to a
 * listener. bindItem stores the item, starts a Glide load into the image view and sets the title.
 * A private request listener hides the loading view once the load ends. A tap reaches the listener
 * only after an item has been bound and a listener has been set.
 */
package br.com.mibevel.album.lookbook.presentation.cover

import android.content.Context
import android.graphics.drawable.Drawable
import android.util.AttributeSet
import android.view.View
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.TextView

import com.bumptech.glide.Glide
import com.bumptech.glide.load.DataSource
import com.bumptech.glide.load.engine.GlideException
import com.bumptech.glide.request.RequestListener

import album.model.AlbumItem
import com.bumptech.glide.request.target.Target
import ui.hide

class LookBookCoverWidget(context: Context, attrs: AttributeSet?) : FrameLayout(context, attrs, 0) {

    private var item: AlbumItem? = null

    private var listener: OnItemClickListener? = null

    init {
        inflate(context, R.layout.lookbook_cover_widget, this)
        setOnClickListener { dispatchClick() }
    }

    fun bindItem(item: AlbumItem) {
        this.item = item

        val image = findViewById<ImageView>(R.id.image)
        val loading = findViewById<View>(R.id.loading)

        Glide.with(image)
                .load(item.imageUrl())
                .listener(ImageLoadListener(loading))
                .into(image)

        findViewById<TextView>(R.id.title).text = item.title
    }

    fun setListener(listener: OnItemClickListener?) {
        this.listener = listener
    }

    private fun dispatchClick() {
        // Does nothing while the item or listener is null, so taps before bindItem are dropped.
        item?.let { item -> listener?.onItemClick(item) }
    }

    // Hides the loading indicator whether the image loads or fails
    private class ImageLoadListener(private val loading: View) : RequestListener<Drawable> {

        override fun onResourceReady(resource: Drawable, model: Any, target: Target<Drawable>, dataSource: DataSource, isFirstResource: Boolean): Boolean {
            loading.hide()
            // Returning false lets Glide go on to set the image into the target itself.
            return false
        }

        override fun onLoadFailed(e: GlideException?, model: Any?, target: Target<Drawable>, isFirstResource: Boolean): Boolean {
            loading.hide()
            // Returning false lets Glide carry on with its normal failure handling on the target.
            return false
        }
    }

    interface OnItemClickListener {
        fun onItemClick(item: AlbumItem)
    }

}
