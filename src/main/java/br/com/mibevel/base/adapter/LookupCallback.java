/*
 * Kotlin no-argument callback that acts on the cart summary's postal code. A non-empty valid code
 * starts a freight calculation, and an empty or null one clears the freight.
 */
package br.com.mibevel.base.adapter;

import kotlin.jvm.functions.Function0;

final class LookupCallback implements Function0 {
    final CartAdapter.SummaryViewHolder holder;
    final CartAdapter cartEditor;

    @Override
    public final Object invoke() {
        // Does nothing unless ignoreChanges is set. A valid code clears the flag, so later calls
        // do nothing until it is set again, while an invalid code leaves it set.
        if (this.holder.ignoreChanges) {
            String postalCode = this.holder.postalCodeInput.getValue();
            if (postalCode != null && !postalCode.isEmpty()) {
                if (this.holder.postalCodeInput.validate(true)) {
                    this.holder.ignoreChanges = false;
                    this.cartEditor.host.calculateFreight(postalCode);
                }
            } else {
                this.cartEditor.clearFreight(this.holder);
            }
        }

        // The callback's result is always null.
        return null;
    }

    LookupCallback(CartAdapter adapter, CartAdapter.SummaryViewHolder holder) {
        this.cartEditor = adapter;
        this.holder = holder;
    }
}
