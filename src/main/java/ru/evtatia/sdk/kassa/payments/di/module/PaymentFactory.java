/*
 * Supplies the PaymentManager: each get() constructs a new instance and returns it through xb.f.d;
 * PaymentsComponent feeds the wrapped result to TokenModule and PaymentAuthFactory.
 */
package ru.evtatia.sdk.kassa.payments.di.module;

import ru.evtatia.sdk.kassa.payments.payment.PaymentManager;

public final class PaymentFactory implements xb.c_2 {
    public final AppModule appModule;

    @Override
    public final Object get() {
        return xb.f.d(new PaymentManager());
    }

    public PaymentFactory(AppModule appModule) {
        this.appModule = appModule;
    }
}
