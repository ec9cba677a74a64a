/*
 * Supplies a TmxSessionProvider: every get() constructs a new one and returns it through
 * Preconditions.checkNotNullFromProvides, while the component field is only stored.
 */
package ru.evtatia.sdk.kassa.payments.di.module;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import ru.evtatia.sdk.kassa.payments.tmx.TmxSessionProvider;

public final class TmxFactory implements Factory {
    public final ApiConfigModule component;

    @Override
    public final Object get() {
        return Preconditions.checkNotNullFromProvides(new TmxSessionProvider());
    }

    public TmxFactory(ApiConfigModule component) {
        this.component = component;
    }
}
