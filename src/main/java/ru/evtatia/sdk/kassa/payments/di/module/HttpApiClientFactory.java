/*
 * Produces the API client on demand: get() resolves three providers, casts their values and passes
 * them to the static ApiConfigModule.provideApiClient, returning the result through xb.f.d. The
 * component reference is only stored.
 */
package ru.evtatia.sdk.kassa.payments.di.module;

import javax.inject.Provider;

import okhttp3.OkHttpClient;
import ru.evtatia.sdk.kassa.payments.api.failures.ApiFailureMapper;
import ru.evtatia.sdk.kassa.payments.http.HttpRequestFactory;

public final class HttpApiClientFactory implements xb.c_2 {
    public final ApiConfigModule component;
    public final Provider httpRequestProvider;
    public final Provider okHttpClientProvider;
    public final Provider failuresMapperProvider;

    /**
     * Parameters are declared as xb.g_2 but stored in javax.inject.Provider fields, so g_2 must be
     * assignable to Provider; nothing is resolved here.
     */
    public HttpApiClientFactory(ApiConfigModule component,
                                xb.g_2 httpRequestProvider,
                                xb.g_2 okHttpClientProvider,
                                xb.g_2 failuresMapperProvider) {
        this.component = component;
        this.httpRequestProvider = httpRequestProvider;
        this.okHttpClientProvider = okHttpClientProvider;
        this.failuresMapperProvider = failuresMapperProvider;
    }

    @Override
    public final Object get() {
        // Providers are resolved in argument order, and each cast throws ClassCastException if its
        // provider yields another type.
        return xb.f.d(
                ApiConfigModule.provideApiClient(
                        (HttpRequestFactory) httpRequestProvider.get(),
                        (OkHttpClient) okHttpClientProvider.get(),
                        (ApiFailureMapper) failuresMapperProvider.get()
                )
        );
    }
}
