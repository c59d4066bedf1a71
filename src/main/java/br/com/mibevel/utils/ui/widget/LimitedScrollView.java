/*
 * Caps a ScrollView's measured height at a pixel limit read from its layout attributes; a limit of
 * zero leaves normal measurement untouched.
 */
package br.com.mibevel.utils.ui.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.widget.ScrollView;

import br.com.mibevel.utils.R;

public class LimitedScrollView extends ScrollView {

    private int maxHeight = 0;

    public LimitedScrollView(Context context, AttributeSet attrs) {
        super(context, attrs);
        TypedArray a = getContext().obtainStyledAttributes(attrs, R.styleable.LimitedScrollView);
        // Index 0 of the styleable is read as a pixel dimension; when the attribute is absent this
        // is 0, which disables the cap.
        maxHeight = a.getDimensionPixelSize(0, 0);
        a.recycle();
    }

    @Override
    protected final void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        if (maxHeight > 0 && getMeasuredHeight() > maxHeight) {
            // Width is kept from the normal pass. For example, a measured height of 900 with
            // maxHeight 600 becomes 600.
            setMeasuredDimension(getMeasuredWidth(), maxHeight);
        }
    }
}
