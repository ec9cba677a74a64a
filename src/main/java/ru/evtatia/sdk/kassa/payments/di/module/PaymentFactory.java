/*
 * Supplies the PaymentManager: each get() constructs a new instance and returns it through
 * Preconditions.checkNotNullFromProvides; PaymentsComponent feeds the wrapped result to TokenModule
 * and PaymentAuthFactory.
 */
package ru.evtatia.sdk.kassa.payments.di.module;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import ru.evtatia.sdk.kassa.payments.payment.PaymentManager;

public final class PaymentFactory implements Factory {
    public final AppModule appModule;

    @Override
    public final Object get() {
        return Preconditions.checkNotNullFromProvides(new PaymentManager());
    }

    public PaymentFactory(AppModule appModule) {
        this.appModule = appModule;
    }
}
