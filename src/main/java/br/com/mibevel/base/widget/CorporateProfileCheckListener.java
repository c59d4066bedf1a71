package br.com.mibevel.base.widget;

import android.widget.CompoundButton;

/**
 * Forwards every check change, with the view it was built with, to
 * CorporateProfileFieldsView.applyCheckedState (the state-inscription check box's listener).
 */
public final class CorporateProfileCheckListener implements CompoundButton.OnCheckedChangeListener {

    public final CorporateProfileFieldsView view;

    public CorporateProfileCheckListener(CorporateProfileFieldsView corporateProfileFieldsView) {
        this.view = corporateProfileFieldsView;
    }

    @Override
    public final void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        view.applyCheckedState(isChecked);
    }

}
