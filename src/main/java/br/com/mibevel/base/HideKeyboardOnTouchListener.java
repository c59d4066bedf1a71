/*
 * Hides the soft keyboard on every touch of the view; returning false leaves the event unconsumed,
 * so normal touch handling still runs.
 */
package br.com.mibevel.base;

import android.view.MotionEvent;
import android.view.View;

import br.com.mibevel.base.utils.MibevelUtils;

final class HideKeyboardOnTouchListener implements View.OnTouchListener {
    @Override
    public final boolean onTouch(View v, MotionEvent event) {
        MibevelUtils.hideSoftKeyboard(v.getContext(), v);
        return false;
    }
}
