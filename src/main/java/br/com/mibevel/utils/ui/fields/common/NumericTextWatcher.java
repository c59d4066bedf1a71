/*
 * Reformats a price field on every change. PriceFieldHelper parses the text into an amount and
 * formats it back, the result is written into the field, and the cursor keeps its distance from
 * the end.
 */
package br.com.mibevel.utils.ui.fields.common;

import android.text.Editable;
import android.text.TextWatcher;
import android.widget.EditText;

import com.google.android.material.textfield.TextInputEditText;

public final class NumericTextWatcher implements TextWatcher {
    final PriceFieldHelper helper;
    final EditText editText;
    /**
     * Prevents re-entry, because setText inside onTextChanged fires this watcher again.
     */
    private boolean updating;

    NumericTextWatcher(PriceFieldHelper helper, TextInputEditText mEditText) {
        this.helper = helper;
        this.editText = mEditText;
    }

    @Override
    public final void onTextChanged(CharSequence s, int start, int before, int count) {
        if (updating) return;

        updating = true;

        Double parsed = PriceFieldHelper.parseAmountOf(helper, s);
        // Text that does not parse is shown as the formatted value of zero.
        double value = parsed != null ? parsed : 0;

        int length = s != null ? s.length() : 0;

        // A cursor at the end is mapped past the text so it stays at the end
        int cursorPosition = editText.getSelectionStart() >= length
                ? 999999
                : editText.getSelectionStart();

        String newFormat = PriceFieldHelper.formatPrice(helper, value);

        editText.setText(newFormat);
        // Shifts the cursor by the change in length. For example, old length 4 with the cursor at
        // 2 and new length 6 puts it at 4. The end marker 999999 is clamped to the new length, and
        // negative results are clamped to 0.
        editText.setSelection(Math.max(Math.min(newFormat.length(),
                cursorPosition + newFormat.length() - length), 0));

        updating = false;

    }

    @Override
    public final void beforeTextChanged(CharSequence s, int start, int before, int count) {
    }

    @Override
    public final void afterTextChanged(Editable s) {
    }

}
