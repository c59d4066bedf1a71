/*
 * Click handler that reads the static click state of one of three edit-client activities, picked
 * by a selector fixed at construction.
 */
package br.com.mibevel.client.presentation.edit;

import android.view.View;

public final class ClientChooserClickListener implements View.OnClickListener {
    public final int selector;
    
    public ClientChooserClickListener(final int selector) {
        super();
        this.selector = selector;
    }
    
    @Override
    public final void onClick(final android.view.View view) {
        // 0 maps to EditClientActivity and 1 to EditClientChileActivity; every other value,
        // negatives included, maps to EditClientEcuadorActivity.
        switch (this.selector) {
            case 0: {
                int state = EditClientActivity.clickState;
                break;
            }
            case 1: {
                int state = EditClientChileActivity.clickState;
                break;
            }
            default: {
                int state = EditClientEcuadorActivity.clickState;
                break;
            }
        }
    }
}
