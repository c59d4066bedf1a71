/*
 * RecyclerView whose height is capped at a pixel size read from its styleable. onMeasure runs the
 * normal measure first and then replaces only the height.
 */
package br.com.mibevel.utils.ui.widget

import android.content.Context
import android.util.AttributeSet

import androidx.recyclerview.widget.RecyclerView

import br.com.mibevel.utils.R

class LimitedRecyclerView : RecyclerView {

    private var maxHeight: Int = 0

    constructor(context: Context, attrs: AttributeSet?) : this(context, attrs, 0)

    constructor(context: Context, attrs: AttributeSet?, defStyle: Int) : super(context, attrs, defStyle) {
        if (attrs != null) {
            with(
                    getContext().obtainStyledAttributes(attrs, R.styleable.LimitedRecyclerView)
            ) {
                // First attribute of the LimitedRecyclerView styleable
                maxHeight = getDimensionPixelSize(0, 0)
                recycle()
            }
        }
    }

    override fun onMeasure(widthSpec: Int, heightSpec: Int) {
        super.onMeasure(widthSpec, heightSpec)

        // A cap of 0, which is the value when no attributes are given, turns the limit off. With a
        // cap of 300, a height of 500 becomes 300 and 200 is kept.
        if (maxHeight in 1 until measuredHeight) {
            setMeasuredDimension(measuredWidth, maxHeight)
        }
    }
}
