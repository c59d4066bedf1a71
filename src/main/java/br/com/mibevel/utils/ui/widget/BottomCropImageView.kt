package br.com.mibevel.utils.ui.widget

import android.content.Context
import android.graphics.Matrix
import android.util.AttributeSet
import android.widget.ImageView

import kotlin.math.max

/**
 * Draws the image scaled from the top-left, centred horizontally and aligned to the bottom of the
 * view.
 */
class BottomCropImageView(context: Context, attrs: AttributeSet?) : ImageView(context, attrs, 0) {
	init {
		// The image matrix set in setFrame is honoured only with MATRIX.
		scaleType = ScaleType.MATRIX
	}

	override fun setFrame(left: Int, top: Int, right: Int, bottom: Int): Boolean {
		// With no drawable there is nothing to place, so only the frame is set.
		val drawable = this.drawable ?: return super.setFrame(left, top, right, bottom)

		// Scale up to cover the view when it is larger than the image, otherwise keep the original size
		val viewHeight = (bottom - top).toFloat()
		val viewWidth = (right - left).toFloat()
		val drawableIntrinsicHeight = drawable.intrinsicHeight.toFloat()
		val drawableIntrinsicWidth = drawable.intrinsicWidth.toFloat()

		val initialWidth = viewWidth > drawableIntrinsicWidth
		val initialHeight = viewHeight > drawableIntrinsicHeight
		// Example: a 400x300 view and a 200x200 image give scale max(2, 1.5) = 2, so the image
		// becomes 400x400. translateY = -100, which crops the top 100 px.
		val scale : Float = if (initialWidth || initialHeight) {
			max(viewWidth / drawableIntrinsicWidth, viewHeight / drawableIntrinsicHeight)
		} else {
			1f
		}

		val matrixWidth = drawableIntrinsicWidth * scale
		val matrixHeight = drawableIntrinsicHeight * scale

		var matrix = this.imageMatrix

		// Scale
		matrix.setScale(scale, scale, 0f, 0f)

		// Center horizontally and align the image to the bottom
		val translateY = viewHeight - matrixHeight
		matrix.postTranslate((viewWidth - matrixWidth) / 2, translateY);

		this.imageMatrix = matrix
		return super.setFrame(left, top, right, bottom)
	}
}
