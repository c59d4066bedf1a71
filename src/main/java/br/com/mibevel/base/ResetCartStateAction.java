/*
 * Kotlin no-argument function that resets CartActivity to CartUiState.initial() when invoked; it
 * returns null because the result carries no value.
 */
package br.com.mibevel.base;

import kotlin.jvm.functions.Function0;

import uistate.CartUiState;

final class ResetCartStateAction implements Function0 {
    final CartActivity activity;

    @Override
    public final Object invoke() {
        this.activity.setUiState(CartUiState.initial());
        return null;
    }

    ResetCartStateAction(CartActivity cartActivity) {
        this.activity = cartActivity;
    }
}
