/*
 * Forwards a tap to the checkout controller's listener as onStepSelected, with the position fixed
 * when this listener was created.
 */
package br.com.mibevel.base.widget;

import android.view.View;

final class CheckoutClickListener implements View.OnClickListener {
    final MibevelCheckoutController controller;
    final int position;

    CheckoutClickListener(MibevelCheckoutController controller, int position) {
        this.controller = controller;
        this.position = position;
    }

    public void onClick(View view) {
        this.controller.listener.onStepSelected(this.position);
    }
}
