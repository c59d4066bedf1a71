/*
 * Calls RegisterClientEcuadorActivity.onRadioSelectionChanged on every checked change in the radio
 * group it is attached to. The group and the checked id are dropped, so the activity has to find
 * the selection by other means.
 */
package br.com.mibevel.base;

import android.widget.RadioGroup;

public final class RegisterClientEcuadorCheckedChangeListener implements RadioGroup.OnCheckedChangeListener {
    public final RegisterClientEcuadorActivity activity;

    @Override
    public final void onCheckedChanged(RadioGroup radioGroup, int checkedId) {
        RegisterClientEcuadorActivity.onRadioSelectionChanged(this.activity);
    }

    public RegisterClientEcuadorCheckedChangeListener(RegisterClientEcuadorActivity registerClientEcuadorActivity) {
        this.activity = registerClientEcuadorActivity;
    }
}
