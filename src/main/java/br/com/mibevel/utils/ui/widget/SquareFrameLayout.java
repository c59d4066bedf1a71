/*
 * Passes the width spec as the height spec too, so an exact width of 300 also yields a height of
 * 300.
 */
package br.com.mibevel.utils.ui.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;

/**
 * Creates a square View
 */
@SuppressWarnings("unused")
public class SquareFrameLayout extends FrameLayout {

    public SquareFrameLayout(@NonNull Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected final void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, widthMeasureSpec);
    }
}
