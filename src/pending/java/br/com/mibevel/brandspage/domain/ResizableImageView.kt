/*
 * Measures the image from the size its parent offers, reloading the ratio pair from StoreConfig on
 * every pass: 620 by 405 for the Grid display type, 500 by 750 otherwise. It compares that pair's
 * height over width with the offered width over height, shrinks one side, then reports both
 * through setMeasuredDimension.
 */
package br.com.mibevel.brandspage.domain

import android.content.Context
import android.util.AttributeSet
import android.view.View
import android.widget.ImageView
import br.com.mibevel.provider.enumeration.DisplayEnum
import br.com.mibevel.service.singleton.StoreConfig

/**
 * Image view resized to the aspect ratio of the store's display type.
 */
class ResizableImageView(context: Context, attrs: AttributeSet)  : ImageView(context, attrs)  {
    private var ratioWidth = 620
    private var ratioHeight = 405

    override fun onMeasure(widthMeasureSpec: Int, heightMeasureSpec: Int) {
        var parentWidth = View.MeasureSpec.getSize(widthMeasureSpec)
        var parentHeight = View.MeasureSpec.getSize(heightMeasureSpec)

        if (StoreConfig.getInstance(context).configurationDisplayType == DisplayEnum.Grid) {
            ratioWidth = 620
            ratioHeight = 405
        } else {
            ratioWidth = 500
            ratioHeight = 750
        }

        val ratioMax = if (ratioWidth > 0) (ratioHeight/ratioWidth.toFloat()) else 0f

        val ratioView = if (parentHeight > 0) (parentWidth/parentHeight.toFloat()) else 0f

        // Example: Grid with 620 by 1000 offered gives 0.653 against 0.62, so the height becomes
        // 620*620/405 = 949. An offered height of 0 makes ratioView 0, which also takes this
        // branch.
        if (ratioMax >= ratioView) {
            // limited by narrow width; restrict height
            parentHeight = ratioWidth * parentWidth / ratioHeight
        } else {
            // limited by short height; restrict width
            parentWidth = ratioHeight * parentHeight / ratioWidth
        }
        setMeasuredDimension(parentWidth, parentHeight)
    }
}
