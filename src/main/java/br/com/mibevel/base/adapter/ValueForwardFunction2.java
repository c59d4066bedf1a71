package br.com.mibevel.base.adapter;

import kotlin.jvm.functions.Function1;

public final class ValueForwardFunction2 implements Function1 {

    public final CartAdapter  presenter;

    public ValueForwardFunction2(CartAdapter presenter) {
        this.presenter = presenter;
    }

    @Override
    public final Object invoke(final Object obj) {
        presenter.host.onValueSubmitted((String) obj);
        return null;
    }
}
