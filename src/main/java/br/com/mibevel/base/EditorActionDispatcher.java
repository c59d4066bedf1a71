/*
 * Routes keyboard editor actions to one of two screens, chosen by the type passed at construction,
 * and passes on only the action id.
 */
package br.com.mibevel.base;

import android.view.KeyEvent;
import android.widget.TextView;

import br.com.mibevel.checkout.presentation.profile.CheckoutProfileChileFragment;

public final class EditorActionDispatcher implements TextView.OnEditorActionListener {
    public final Object target;
    public final int type;

    @Override
    public final boolean onEditorAction(TextView textView, int actionId, KeyEvent keyEvent) {
        // Type 0 expects a ConfirmClientActivity target, and any other value expects a
        // CheckoutProfileChileFragment; a mismatched target throws ClassCastException. Both
        // branches return false, leaving the action unconsumed so default handling still runs.
        switch (this.type) {
            case 0:
                ConfirmClientActivity.handleEditorAction((ConfirmClientActivity) this.target, actionId);
                return false;
            default:
                CheckoutProfileChileFragment.handleEditorAction((CheckoutProfileChileFragment) this.target, actionId);
                return false;
        }
    }

    public EditorActionDispatcher(Object target, int type) {
        this.type = type;
        this.target = target;
    }
}
