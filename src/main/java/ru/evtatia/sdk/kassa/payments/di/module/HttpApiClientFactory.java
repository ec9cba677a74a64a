/*
 * Produces the API client on demand: get() resolves three providers, casts their values and passes
 * them to the static ApiConfigModule.provideApiClient, returning the result through
 * Preconditions.checkNotNullFromProvides. The component reference is only stored.
 */
package ru.evtatia.sdk.kassa.payments.di.module;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import javax.inject.Provider;

import okhttp3.OkHttpClient;
import ru.evtatia.sdk.kassa.payments.api.failures.ApiFailureMapper;
import ru.evtatia.sdk.kassa.payments.http.HttpRequestFactory;

public final class HttpApiClientFactory implements Factory {
    public final ApiConfigModule component;
    public final Provider httpRequestProvider;
    public final Provider okHttpClientProvider;
    public final Provider failuresMapperProvider;

    /** The providers are only stored; nothing is resolved here. */
    public HttpApiClientFactory(ApiConfigModule component,
                                Provider httpRequestProvider,
                                Provider okHttpClientProvider,
                                Provider failuresMapperProvider) {
        this.component = component;
        this.httpRequestProvider = httpRequestProvider;
        this.okHttpClientProvider = okHttpClientProvider;
        this.failuresMapperProvider = failuresMapperProvider;
    }

    @Override
    public final Object get() {
        // Providers are resolved in argument order, and each cast throws ClassCastException if its
        // provider yields another type.
        return Preconditions.checkNotNullFromProvides(
                ApiConfigModule.provideApiClient(
                        (HttpRequestFactory) httpRequestProvider.get(),
                        (OkHttpClient) okHttpClientProvider.get(),
                        (ApiFailureMapper) failuresMapperProvider.get()
                )
        );
    }
}
