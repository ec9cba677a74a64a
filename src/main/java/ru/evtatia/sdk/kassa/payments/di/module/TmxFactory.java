/*
 * Supplies a TmxSessionProvider: every get() constructs a new one and returns it through xb.f.d,
 * while the component field is only stored.
 */
package ru.evtatia.sdk.kassa.payments.di.module;

import ru.evtatia.sdk.kassa.payments.tmx.TmxSessionProvider;

public final class TmxFactory implements xb.c_2 {
    public final ApiConfigModule component;

    @Override
    public final Object get() {
        return xb.f.d(new TmxSessionProvider());
    }

    public TmxFactory(ApiConfigModule component) {
        this.component = component;
    }
}
