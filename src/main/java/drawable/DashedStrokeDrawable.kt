/*
 * Draws a grey dashed rectangle inside the bounds with one shared stroke paint, which setAlpha and
 * setColorFilter change for later draws.
 */
package drawable

import android.graphics.Canvas
import android.graphics.Color
import android.graphics.ColorFilter
import android.graphics.DashPathEffect
import android.graphics.Paint
import android.graphics.PixelFormat
import android.graphics.drawable.Drawable

/**
 * A dashed grey border around the bounds, e.g. behind the product gift box.
 */
class DashedStrokeDrawable : Drawable() {

    private val paint = Paint(Paint.ANTI_ALIAS_FLAG).apply {
        style = Paint.Style.STROKE
        color = Color.GRAY
        strokeWidth = 3f
        pathEffect = DashPathEffect(floatArrayOf(12f, 8f), 0f)
    }

    override fun draw(canvas: Canvas) {
        // A stroke is centred on the rectangle's edge, so insetting by half its width (1.5 px for
        // the 3 px stroke) keeps the whole line inside bounds.
        val half = paint.strokeWidth / 2
        canvas.drawRect(bounds.left + half, bounds.top + half, bounds.right - half, bounds.bottom - half, paint)
    }

    override fun setAlpha(alpha: Int) {
        paint.alpha = alpha
    }

    override fun setColorFilter(colorFilter: ColorFilter?) {
        paint.colorFilter = colorFilter
    }

    @Deprecated("Deprecated in Drawable")
    override fun getOpacity(): Int = PixelFormat.TRANSLUCENT
}
