package br.com.mibevel.base.adapter;

import kotlin.jvm.functions.Function1;

public final class ValueForwardFunction1 implements Function1 {

    public final CartAdapter presenter;

    public ValueForwardFunction1(CartAdapter presenter) {
        this.presenter = presenter;
    }

    @Override
    public final Object invoke(final Object obj) {
        presenter.host.onValueChanged((String) obj);
        return null;
    }
}
