/*
 * Passes each editor action from a text field to BaseFieldHelper.invokeOnImeAction, along with the
 * helper and callback it was built with.
 */
package br.com.mibevel.utils.ui.fields.common;

import android.view.KeyEvent;
import android.widget.TextView;

import kotlin.jvm.functions.Function0;

public final class FieldEditorActionListener implements TextView.OnEditorActionListener {
    public final BaseFieldHelper helper;
    public final Function0 action;

    public FieldEditorActionListener(BaseFieldHelper helper, Function0 action) {
        this.helper = helper;
        this.action = action;
    }

    @Override
    public final boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
        BaseFieldHelper.invokeOnImeAction(helper, action, actionId);
        // Returning false leaves the action unconsumed, so default handling still runs.
        return false;
    }
}
