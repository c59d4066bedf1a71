/*
 * Kotlin callback that passes each received value, which must be a String or the cast fails, to
 * the cart adapter host's onValueSubmitted, and then returns null.
 */
package br.com.mibevel.base.adapter;

import kotlin.jvm.functions.Function1;

public final class ValueForwardFunction2 implements Function1 {

    public final CartAdapter  adapter;

    public ValueForwardFunction2(CartAdapter adapter) {
        this.adapter = adapter;
    }

    @Override
    public final Object invoke(final Object value) {
        adapter.host.onValueSubmitted((String) value);
        return null;
    }
}
