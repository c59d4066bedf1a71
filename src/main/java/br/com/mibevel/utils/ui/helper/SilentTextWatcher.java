/*
 * A TextWatcher whose three callbacks are empty, so attaching it changes nothing about how edits
 * are handled.
 */
package br.com.mibevel.utils.ui.helper;

import android.text.Editable;
import android.text.TextWatcher;

/**
 * TextWatcher que não faz nada.
 */
public final class SilentTextWatcher implements TextWatcher {
    /**
     * Package-private, so instances can only be made by code in this same package.
     */
    SilentTextWatcher() {
    }

    @Override
    public final void onTextChanged(CharSequence s, int start, int before, int count) {
    }

    @Override
    public final void beforeTextChanged(CharSequence s, int start, int count, int after) {
    }

    @Override
    public final void afterTextChanged(Editable s) {
    }
}
