/*
 * Routes radio group changes to one of two activities, chosen by the type passed at construction.
 */
package br.com.mibevel.base;

import android.widget.RadioGroup;

import br.com.mibevel.subscription.presentation.choose.SubscriptionChooseActivity;
import br.com.mibevel.utils.ui.MibevelBaseActivity;

public final class CheckedChangeDispatcher implements RadioGroup.OnCheckedChangeListener {
    public final MibevelBaseActivity activity;
    public final int type;

    @Override
    public final void onCheckedChanged(RadioGroup radioGroup, int checkedId) {
        // Type 0 goes to RegisterClientChileActivity, and any other value goes to
        // SubscriptionChooseActivity; only the subscription path receives checkedId. The stored
        // activity must match the type, or the cast throws ClassCastException.
        switch (this.type) {
            case 0:
                RegisterClientChileActivity.onRadioSelectionChanged((RegisterClientChileActivity) this.activity);
                return;
            default:
                SubscriptionChooseActivity.onOptionChecked((SubscriptionChooseActivity) this.activity, checkedId);
                return;
        }
    }

    public CheckedChangeDispatcher(MibevelBaseActivity mibevelBaseActivity, int type) {
        this.type = type;
        this.activity = mibevelBaseActivity;
    }
}
