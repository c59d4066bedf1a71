package br.com.mibevel.utils.ui.widget

import android.content.Context
import android.graphics.Matrix
import android.util.AttributeSet
import android.view.GestureDetector
import android.view.MotionEvent
import android.view.ScaleGestureDetector
import androidx.appcompat.widget.AppCompatImageView

/**
 * An image that pinch-zooms (1x to 4x) about the fingers' focus; resetZoom shows it whole again.
 * Its taps go to the listener given to setOnDoubleTapListener.
 */
open class TouchImageView(context: Context, attrs: AttributeSet?) : AppCompatImageView(context, attrs) {

    private var scale = 1f

    private val detector = ScaleGestureDetector(context, object : ScaleGestureDetector.SimpleOnScaleGestureListener() {
        override fun onScale(detector: ScaleGestureDetector): Boolean {
            val factor = (scale * detector.scaleFactor).coerceIn(1f, 4f) / scale
            scale *= factor
            val matrix = Matrix(imageMatrix)
            matrix.postScale(factor, factor, detector.focusX, detector.focusY)
            scaleType = ScaleType.MATRIX
            imageMatrix = matrix
            return true
        }
    })

    private val taps = GestureDetector(context, GestureDetector.SimpleOnGestureListener())

    /**
     * Hands the image's taps (single and double) to the listener.
     */
    fun setOnDoubleTapListener(listener: GestureDetector.OnDoubleTapListener) {
        taps.setOnDoubleTapListener(listener)
    }

    override fun onTouchEvent(event: MotionEvent): Boolean {
        detector.onTouchEvent(event)
        taps.onTouchEvent(event)
        return true
    }

    fun resetZoom() {
        scale = 1f
        scaleType = ScaleType.FIT_CENTER
    }
}
