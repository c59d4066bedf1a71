package br.com.mibevel.base.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatTextView;

/**
 * Both colors stay 0, which is fully transparent, until a setter runs; with borderWidth 0 the fill
 * circle covers the border completely.
 */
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
        Paint paint1 = new Paint();
        paint1.setColor(this.fillColor);
        paint1.setFlags(Paint.ANTI_ALIAS_FLAG);
        Paint paint2 = new Paint();
        paint2.setColor(this.borderColor);
        paint2.setFlags(Paint.ANTI_ALIAS_FLAG);
        int i2 = getHeight();
        int i = getWidth();
        // The longer side wins. A view 100 wide and 60 tall is treated as 100, giving radius 50
        // centred at (50, 50).
        if (i2 > i) {
            i = i2;
        }
        i2 = i / 2;
        // keep the view square so the circle fits
        setHeight(i);
        setWidth(i);
        float f = i2;
        // the outer circle is the border, the inner one the fill
        canvas.drawCircle(f, f, f, paint2);
        canvas.drawCircle(f, f, f - this.borderWidth, paint1);
        // Text is drawn last so it sits over both circles.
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
