/*
 * Image view whose measured size comes only from its width and height fields, so layout sizes set
 * on it have no effect.
 */
package br.com.mibevel.base.widget;

import android.content.Context;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatImageView;

public class ResizableImageView extends AppCompatImageView {

    /**
     * These are raw pixels, not density-scaled, so the on-screen size varies with screen density.
     */
    private int width = 405;
    private int height = 620;

    public ResizableImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    // Always takes the fixed size, whatever the parent allows
    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int parentWidth = MeasureSpec.getSize(widthMeasureSpec);
        int parentHeight = MeasureSpec.getSize(heightMeasureSpec);
        this.setMeasuredDimension(width, height);
    }

}
