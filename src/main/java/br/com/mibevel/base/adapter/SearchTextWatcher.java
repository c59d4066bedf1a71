/*
 * Text watcher on the employee code input that calls validate(false) on each edit; the other two
 * callbacks do nothing.
 */
package br.com.mibevel.base.adapter;

import android.text.Editable;
import android.text.TextWatcher;

final class SearchTextWatcher implements TextWatcher {
    final CartAdapter.SummaryViewHolder holder;

    @Override
    public void afterTextChanged(Editable s) {
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {
        // Runs before the new characters reach the field, so validation sees the text as it was.
        holder.employeeCodeInput.validate(false);
    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
    }

    SearchTextWatcher(CartAdapter.SummaryViewHolder holder) {
        this.holder = holder;
    }
}
