/*
 * A TextWatcher whose three callbacks are empty, so attaching it has no effect on edits.
 */
package br.com.mibevel.utils.ui.helper;

import android.text.Editable;
import android.text.TextWatcher;

/**
 * TextWatcher "Do nothing"
 */
public final class NoOpTextWatcher implements TextWatcher {
    /**
     * Package-private, so only code in this package can create one.
     */
    NoOpTextWatcher() {
    }

    @Override
    public final void beforeTextChanged(CharSequence s, int start, int count, int after) {

    }

    @Override
    public final void onTextChanged(CharSequence s, int start, int before, int count) {

    }

    @Override
    public final void afterTextChanged(Editable s) {

    }
}
