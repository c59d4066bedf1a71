/*
 * Routes each click to a static handler on the stored target, which must be of the type that the
 * action code expects.
 */
package br.com.mibevel.subscription.presentation.details;

import android.view.KeyEvent;
import android.view.View;

import br.com.mibevel.utils.ui.dialog.OptionPickerDialog;
import br.com.mibevel.utils.ui.widget.MutableQuantityButton;

// Shared click listener: the action selects which handler of the target runs.
public final class DetailsClickListener
        implements View.OnClickListener {
    public final int action;
    public final KeyEvent.Callback target;

    public DetailsClickListener(KeyEvent.Callback callback, int action) {

        this.action = action;
        this.target = callback;
    }

    @Override
    public final void onClick(View view) {
        // Action 0 opens the address chooser on a SubscriptionDetailsActivity, and 1 runs the
        // select handler of an OptionPickerDialog. Any other value runs the minus handler of a
        // MutableQuantityButton. A target of a different type throws ClassCastException at click
        // time, not at construction.
        switch (this.action){
            case 0:
            SubscriptionDetailsActivity.openAddressChooser((SubscriptionDetailsActivity)this.target);
                break;
            case 1:
            OptionPickerDialog.onSelectClicked((OptionPickerDialog)this.target);
                break;
            default:
            MutableQuantityButton.onMinusClick((MutableQuantityButton)this.target);
        }

    }
}
