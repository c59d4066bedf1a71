/*
 * Draws a circle with a ring-shaped border behind the view's text, using colors and a border width
 * held in fields that the setters fill in. Any field not yet set stays zero: a zero color is fully
 * transparent, and a zero width leaves no visible ring. Before painting, draw makes the view
 * square on its larger side, paints the two circles, and then lets the superclass draw the text on
 * top.
 */
package br.com.mibevel.base.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatTextView;

public class CircularTextView extends AppCompatTextView {

    int borderColor;

    int fillColor;

    private float borderWidth;

    public CircularTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public final void setFillWhite() {
        this.fillColor = Color.parseColor("#ffffff");
    }

    public final void setFillColorFromResource() {
        this.fillColor = getResources().getColor(2131099733);
    }

    @Override
    public final void draw(Canvas canvas) {
        Paint fillPaint = new Paint();
        fillPaint.setColor(this.fillColor);
        fillPaint.setFlags(Paint.ANTI_ALIAS_FLAG);
        Paint borderPaint = new Paint();
        borderPaint.setColor(this.borderColor);
        borderPaint.setFlags(Paint.ANTI_ALIAS_FLAG);
        int height = getHeight();
        int side = getWidth();
        if (height > side) {
            side = height;
        }
        // side / 2 is integer division, so an odd side such as 41 gives a radius of 20, not 20.5.
        float radius = side / 2;
        // keep the view square so the circle fits
        setHeight(side);
        setWidth(side);
        // the outer circle is the border, the inner one the fill
        canvas.drawCircle(radius, radius, radius, borderPaint);
        // The fill circle is inset by borderWidth, so only a ring of that width shows the border
        // color. With borderWidth 0, the fill covers the border circle completely.
        canvas.drawCircle(radius, radius, radius - this.borderWidth, fillPaint);
        // Calling the superclass after both circles keeps the text above them.
        super.draw(canvas);
    }

    public final void setBorderColorDefault() {
        this.borderColor = Color.parseColor("#c3c4cb");
    }

    // the argument is ignored; the border is always 2dp wide
    public final void setBorderWidth(int width) {
        this.borderWidth = getContext().getResources().getDisplayMetrics().density * 2.0F;
    }
}
