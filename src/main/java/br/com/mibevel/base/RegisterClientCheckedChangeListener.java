/*
 * Notifies RegisterClientActivity.onRadioSelectionChanged whenever the group's checked button
 * changes. Neither the group nor the checked id is passed, so the activity reads the current
 * selection itself.
 */
package br.com.mibevel.base;

import android.widget.RadioGroup;

public final class RegisterClientCheckedChangeListener implements RadioGroup.OnCheckedChangeListener {
    public final RegisterClientActivity activity;

    @Override
    public final void onCheckedChanged(RadioGroup radioGroup, int checkedId) {
        RegisterClientActivity.onRadioSelectionChanged(this.activity);
    }

    public RegisterClientCheckedChangeListener(RegisterClientActivity registerClientActivity) {
        this.activity = registerClientActivity;
    }
}
