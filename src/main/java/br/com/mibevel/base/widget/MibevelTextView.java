package br.com.mibevel.base.widget;

import android.content.Context;
import android.util.AttributeSet;

/**
 * Thin alias; all behaviour comes from the utils MibevelTextView.
 */
@Deprecated
public class MibevelTextView extends br.com.mibevel.utils.ui.widget.MibevelTextView {

    public MibevelTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

}
