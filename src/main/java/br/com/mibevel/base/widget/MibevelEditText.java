/*
 * Deprecated alias that only forwards its constructor to the utils-package MibevelEditText and
 * adds no behaviour.
 */
package br.com.mibevel.base.widget;

import android.content.Context;
import android.util.AttributeSet;

@Deprecated
public class MibevelEditText extends br.com.mibevel.utils.ui.widget.MibevelEditText {

    public MibevelEditText(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
