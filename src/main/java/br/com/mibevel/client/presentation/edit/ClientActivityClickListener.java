/*
 * Click handler that reads the static click state of one of two edit-client activities, picked by
 * a selector fixed at construction.
 */
package br.com.mibevel.client.presentation.edit;

import android.view.View;

public final class ClientActivityClickListener implements View.OnClickListener {
    public final int selector;

    public ClientActivityClickListener(final int selector) {
        super();
        this.selector = selector;
    }

    @Override
    public final void onClick(final android.view.View view) {
        // Selector 0 reads EditClientActivity; any other value, such as 1 or -1, reads
        // EditClientChileActivity.
        switch (this.selector) {
            case 0: {
                int state = EditClientActivity.clickState;
                break;
            }
            default: {
                int state = EditClientChileActivity.clickState;
                break;
            }
        }
    }
}
