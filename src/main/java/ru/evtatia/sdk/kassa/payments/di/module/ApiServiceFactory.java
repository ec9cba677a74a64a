/*
 * Same shape as HttpApiClientFactory but tied to ApiModule. get() resolves the request-factory,
 * OkHttp and failure-mapper providers, casts their values and calls the static
 * ApiModule.provideApiFacade, returning the result through Preconditions.checkNotNullFromProvides.
 * SbpSubComponent builds it from its parent's device, savedCardProvider and failuresMapper
 * providers.
 */
package ru.evtatia.sdk.kassa.payments.di.module;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import javax.inject.Provider;

import okhttp3.OkHttpClient;
import ru.evtatia.sdk.kassa.payments.api.failures.ApiFailureMapper;
import ru.evtatia.sdk.kassa.payments.http.HttpRequestFactory;

public final class ApiServiceFactory implements Factory {
    public final ApiModule apiModule;
    public final Provider httpRequestProvider;
    public final Provider okHttpClientProvider;
    public final Provider failuresMapperProvider;

    public ApiServiceFactory(ApiModule apiModule,
                             Provider httpRequestProvider,
                             Provider okHttpClientProvider,
                             Provider failuresMapperProvider) {
        this.apiModule = apiModule;
        this.httpRequestProvider = httpRequestProvider;
        this.okHttpClientProvider = okHttpClientProvider;
        this.failuresMapperProvider = failuresMapperProvider;
    }

    @Override
    public final Object get() {
        // A provider whose value is not of the cast type makes get() throw ClassCastException; the
        // constructor resolves nothing, so such a mismatch shows up only here.
        return Preconditions.checkNotNullFromProvides(
                ApiModule.provideApiFacade(
                        (HttpRequestFactory) httpRequestProvider.get(),
                        (OkHttpClient) okHttpClientProvider.get(),
                        (ApiFailureMapper) failuresMapperProvider.get()
                )
        );
    }
}
