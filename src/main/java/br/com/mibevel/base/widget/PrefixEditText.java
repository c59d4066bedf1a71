/*
 * Money input that draws the currency symbol of LocaleHelper's currency locale, plus a space, in
 * front of the typed text. onMeasure sizes the prefix with the text paint. getCompoundPaddingLeft
 * widens the left padding by that width so the text starts after it. onDraw paints the prefix into
 * the unwidened padding.
 */
package br.com.mibevel.base.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.util.AttributeSet;

import java.util.Currency;

import br.com.mibevel.utils.ui.helper.LocaleHelper;

public class PrefixEditText extends MibevelEditText {

    private String prefix;
    private Rect prefixBounds;

    public PrefixEditText(Context context, AttributeSet attrs) {
        super(context, attrs);
        prefixBounds = new Rect();

        Currency target = Currency.getInstance(LocaleHelper.INSTANCE.getCurrencyLocale());
        prefix = target.getSymbol() + " ";
    }

    @Override
    public int getCompoundPaddingLeft() {
        int padding = super.getCompoundPaddingLeft();
        padding += prefixBounds.width();
        return padding;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        int leftPadding = super.getCompoundPaddingLeft();
        canvas.drawText(prefix, leftPadding, getBaseline(), getPaint());
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        getPaint().getTextBounds(prefix, 0, prefix.length(), prefixBounds);
        // One extra space width is added after the prefix's own trailing space, widening the gap
        // before the text; this runs before super.onMeasure so measuring uses the new padding.
        prefixBounds.right += getPaint().measureText(" ");
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
    }

}
