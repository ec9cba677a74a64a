/*
 * Supplies payment option lists: each get() call constructs a new PaymentOptionListImpl and
 * returns it through Preconditions.checkNotNullFromProvides, while appModule is only stored.
 */
package ru.evtatia.sdk.kassa.payments.di.module;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import ru.evtatia.sdk.kassa.payments.paymentOptionList.PaymentOptionListImpl;

public final class PaymentOptionListFactory implements Factory {
    public final AppModule appModule;

    @Override
    public final Object get() {
        return Preconditions.checkNotNullFromProvides(new PaymentOptionListImpl());
    }

    public PaymentOptionListFactory(AppModule appModule) {
        this.appModule = appModule;
    }
}
