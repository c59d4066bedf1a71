/*
 * Forwards confirmed single taps on a photo to the adapter's tap listener and leaves both
 * double-tap callbacks unhandled.
 */
package br.com.mibevel.album.presentation.detail

import android.view.GestureDetector
import android.view.MotionEvent

class PhotoGestureListener internal constructor(
    private val adapter: PhotoPagerAdapter
) : GestureDetector.OnDoubleTapListener {
    /**
     * Fires only once the detector rules out a double tap; returning false reports the tap as not
     * consumed.
     */
    override fun onSingleTapConfirmed(e: MotionEvent): Boolean {
        adapter.listener.onSingleTap()
        return false
    }


    override fun onDoubleTapEvent(e: MotionEvent): Boolean {
        return false
    }

    /**
     * Both double-tap callbacks return false, so no double tap is consumed here.
     */
    override fun onDoubleTap(e: MotionEvent): Boolean {
        return false
    }
}
