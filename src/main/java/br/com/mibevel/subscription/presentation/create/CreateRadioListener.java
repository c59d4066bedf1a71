/*
 * Forwards radio group selection changes to the static SubscriptionCreateActivity.onOptionChecked,
 * passing the activity captured at construction and the checked button id.
 */
package br.com.mibevel.subscription.presentation.create;

import android.widget.RadioGroup;

public final class CreateRadioListener
        implements RadioGroup.OnCheckedChangeListener {
    public final SubscriptionCreateActivity activity;

    public CreateRadioListener(SubscriptionCreateActivity activity) {

        this.activity = activity;
    }

    @Override
    public final void onCheckedChanged(RadioGroup radioGroup, int checkedId) {
        SubscriptionCreateActivity.onOptionChecked(this.activity, checkedId);
    }
}
