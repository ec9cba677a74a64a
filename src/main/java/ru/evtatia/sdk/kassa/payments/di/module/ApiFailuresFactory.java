/*
 * Supplies the API failure mapper: each get() builds an ApiFailureMapperImpl around the Jackson
 * object mapper from getJacksonBaseObjectMapper. PaymentsComponent wraps this factory as
 * failuresMapper, which feeds PaymentConfig, HttpApiClientFactory and SbpSubComponent.
 */
package ru.evtatia.sdk.kassa.payments.di.module;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import ru.evtatia.sdk.kassa.payments.api.JacksonBaseObjectMapperKt;
import ru.evtatia.sdk.kassa.payments.api.failures.ApiFailureMapperImpl;

public final class ApiFailuresFactory implements Factory {
    public final ApiConfigModule component;

    @Override
    public final Object get() {
        return Preconditions.checkNotNullFromProvides(new ApiFailureMapperImpl(JacksonBaseObjectMapperKt.getJacksonBaseObjectMapper()));
    }

    public ApiFailuresFactory(ApiConfigModule component) {
        this.component = component;
    }
}
