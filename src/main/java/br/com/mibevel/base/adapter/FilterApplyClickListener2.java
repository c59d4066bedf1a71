package br.com.mibevel.base.adapter;

import android.view.View;

import java.util.List;

final class FilterApplyClickListener2 implements View.OnClickListener {

    final CartAdapter presenter;
    final List values;
    final CartAdapter.SummaryViewHolder callback;

    FilterApplyClickListener2(CartAdapter presenter, List values, CartAdapter.SummaryViewHolder callback) {
        this.presenter = presenter;
        this.values = values;
        this.callback = callback;
    }

    @Override
    public final void onClick(View view) {
        presenter.host.submitPostalCode(callback.postalCodeInput.getEditText().getText().toString(), values);
    }
}
