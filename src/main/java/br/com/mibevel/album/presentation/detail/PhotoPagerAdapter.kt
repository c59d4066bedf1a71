/*
 * Supplies one zoomable photo page per AlbumPhoto to a ViewPager, loading each image with Glide
 * into a PhotoTarget that hides the page's loading view when the load ends. Every page shares one
 * gesture listener that reports single taps to the activity, and pendingTargets holds each target
 * until its load succeeds or fails.
 */
package br.com.mibevel.album.presentation.detail

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.viewpager.widget.PagerAdapter
import br.com.mibevel.album.R
import br.com.mibevel.utils.ui.widget.TouchImageView
import album.model.AlbumPhoto

class PhotoPagerAdapter(
    listener: AlbumBaseDetailActivity
) : PagerAdapter() {

    /**
     * The constructor receives the activity but stores it as PhotoTapListener, so
     * AlbumBaseDetailActivity must implement that interface for this assignment to compile.
     */
    internal val listener: PhotoTapListener = listener
    internal val pendingTargets = ArrayList<PhotoTarget>()
    private val gestureListener = PhotoGestureListener(this)
    var photos = ArrayList<AlbumPhoto>()
        private set

    /**
     * Appends without clearing or removing duplicates, then notifies the pager so getCount grows
     * by the number added.
     */
    fun addPhotos(photos: List<AlbumPhoto>) {
        this.photos.addAll(photos)
        notifyDataSetChanged()
    }

    override fun instantiateItem(container: ViewGroup, position: Int): Any {
        val view = LayoutInflater.from(container.context).inflate(R.layout.item_photo, container, false)
        val image = view.findViewById<TouchImageView>(R.id.imageView)
        val loading = view.findViewById<View>(R.id.viewLoading)

        // Load image with Glide
        if (position < photos.size) {
            // The position check means a page at or past photos.size gets no request and keeps its
            // loading view visible.
            val request = com.bumptech.glide.Glide.with(image)
                .load(photos[position].url)
            val target = PhotoTarget(image, loading, container, this)
            pendingTargets.add(target)
            request.into(target)
        }

        // Single taps are forwarded to the listener
        image.setOnDoubleTapListener(gestureListener)

        container.addView(view)
        return view
    }

    override fun destroyItem(container: ViewGroup, position: Int, obj: Any) {
        container.removeView(obj as View)
    }

    /**
     * instantiateItem returns the page view itself as the key object, so a page matches when the
     * view equals that object.
     */
    override fun isViewFromObject(view: View, obj: Any): Boolean {
        return view == obj
    }

    override fun getCount(): Int = photos.size

    interface PhotoTapListener {
        fun onSingleTap()
    }
}
