/*
 * Click handler that reads EditClientEcuadorActivity's static click state on each click.
 */
package br.com.mibevel.client.presentation.edit;

import android.view.View;

public final class EcuadorActivityClickListener implements View.OnClickListener {
    @Override
    public final void onClick(View v){
        int state = EditClientEcuadorActivity.clickState;
    }
}
