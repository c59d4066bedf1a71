/*
 * Kotlin callback that passes each received value, which must be a String or the cast fails, to
 * the cart adapter host's onValueChanged, and then returns null.
 */
package br.com.mibevel.base.adapter;

import kotlin.jvm.functions.Function1;

public final class ValueForwardFunction1 implements Function1 {

    public final CartAdapter adapter;

    public ValueForwardFunction1(CartAdapter adapter) {
        this.adapter = adapter;
    }

    @Override
    public final Object invoke(final Object value) {
        adapter.host.onValueChanged((String) value);
        return null;
    }
}
