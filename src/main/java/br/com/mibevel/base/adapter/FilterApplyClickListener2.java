/*
 * Click handler that submits the postal code from the summary row's input, with the list given at
 * construction, to the adapter's host.
 */
package br.com.mibevel.base.adapter;

import android.view.View;

import java.util.List;

final class FilterApplyClickListener2 implements View.OnClickListener {

    final CartAdapter adapter;
    final List values;
    final CartAdapter.SummaryViewHolder holder;

    FilterApplyClickListener2(CartAdapter adapter, List values, CartAdapter.SummaryViewHolder holder) {
        this.adapter = adapter;
        this.values = values;
        this.holder = holder;
    }

    @Override
    public final void onClick(View view) {
        // The input is read at click time rather than when the listener is built.
        adapter.host.submitPostalCode(holder.postalCodeInput.getEditText().getText().toString(), values);
    }
}
