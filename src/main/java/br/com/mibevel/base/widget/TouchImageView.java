/*
 * Deprecated alias adding nothing to the utils TouchImageView; the constructor only passes its
 * arguments up.
 */
package br.com.mibevel.base.widget;

import android.content.Context;
import android.util.AttributeSet;

@Deprecated
public class TouchImageView extends br.com.mibevel.utils.ui.widget.TouchImageView {

    public TouchImageView(Context context, AttributeSet attr) {
        super(context, attr);
    }

}
