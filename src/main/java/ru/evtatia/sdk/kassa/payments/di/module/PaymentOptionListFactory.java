/*
 * Supplies payment option lists: each get() call constructs a new PaymentOptionListImpl and
 * returns it through xb.f.d, while appModule is only stored.
 */
package ru.evtatia.sdk.kassa.payments.di.module;

import ru.evtatia.sdk.kassa.payments.paymentOptionList.PaymentOptionListImpl;

public final class PaymentOptionListFactory implements xb.c_2 {
    public final AppModule appModule;

    @Override
    public final Object get() {
        return xb.f.d(new PaymentOptionListImpl());
    }

    public PaymentOptionListFactory(AppModule appModule) {
        this.appModule = appModule;
    }
}
