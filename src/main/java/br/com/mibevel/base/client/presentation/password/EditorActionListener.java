/*
 * Routes an IME editor action to one of three screens, chosen by the actionId given at
 * construction. The target is cast to the type that id expects.
 */
package br.com.mibevel.base.client.presentation.password;

import android.view.KeyEvent;
import android.widget.TextView;

import br.com.mibevel.checkout.presentation.card.add.CheckoutAddCardActivity;
import br.com.mibevel.checkout.presentation.profile.CheckoutProfileFragment;

public final class EditorActionListener implements TextView.OnEditorActionListener {
    public final int actionId;
    public final Object target;

    public EditorActionListener(Object target, int actionId) {
        this.actionId = actionId;
        this.target = target;
    }

    @Override
    public final boolean onEditorAction(TextView textView, int imeAction, KeyEvent keyEvent) {
        // Id 0 falls past the switch to the reset-password handler and returns true, marking the
        // action as consumed. Id 1 goes to the add-card activity and any other value goes to the
        // profile fragment; both of these return false.
        switch (this.actionId) {
            default: {
                CheckoutProfileFragment.onEmailEditorAction((CheckoutProfileFragment)this.target, imeAction);
                return false;
            }
            case 1: {
                CheckoutAddCardActivity.onEditorAction((CheckoutAddCardActivity)this.target, imeAction);
                return false;
            }
            case 0:
        }
        ClientResetPasswordActivity.onEditorActionDone((ClientResetPasswordActivity)this.target, imeAction);
        return true;
    }
}
