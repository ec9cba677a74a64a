/*
 * The modules PaymentsComponent and SbpSubComponent are built from. The plain classes are the
 * caller's (handed to the components' constructors). Each factory's get() gives what its name
 * stands for and what its consumers take: the API client chain ends in DeviceModule (the request
 * factory on the configured API address), SavedCardModule (the OkHttp client that sends the
 * client secret), NetworkModule (the SBP gateway) and SbpRequestModule (the SBP repository);
 * modules whose value nothing takes hand on the value they are built from.
 */
package ru.evtatia.sdk.kassa.payments.di.module

import android.content.Context
import android.util.Log
import dagger.internal.Factory
import java.util.Currency
import java.util.Locale
import javax.inject.Provider
import okhttp3.OkHttpClient
import ru.evtatia.sdk.kassa.payments.api.ApiClient
import ru.evtatia.sdk.kassa.payments.api.HttpApiClient
import ru.evtatia.sdk.kassa.payments.api.failures.ApiFailureMapper
import ru.evtatia.sdk.kassa.payments.confirmation.sbp.impl.SbpConfirmationGatewayImpl
import ru.evtatia.sdk.kassa.payments.confirmation.sbp.impl.SbpConfirmationRepositoryImpl
import ru.evtatia.sdk.kassa.payments.http.HttpRequestFactory

/**
 * These hold no members. Each factory below keeps the one it was given in its module property, and
 * no get() reads it.
 */
class KassaModule
class PaymentModule
class AppModule
class ApiRetrofitModule
class WalletModule
class SmsModule
class ConfirmationModule
class ConfirmationDataModule
class ConfigSourceModule
class PaymentsApiModule
class SbpSubcomponentModule

/**
 * Each call builds a new HttpApiClient from the request factory, the OkHttp client and the failure
 * mapper.
 */
class ApiConfigModule {
    companion object {
        @JvmStatic
        fun provideApiClient(requests: HttpRequestFactory, client: OkHttpClient, failures: ApiFailureMapper): ApiClient =
            HttpApiClient(requests, client, failures)
    }
}

/**
 * Builds the same kind of client as ApiConfigModule, under the facade's name.
 */
class ApiModule {
    companion object {
        @JvmStatic
        fun provideApiFacade(requests: HttpRequestFactory, client: OkHttpClient, failures: ApiFailureMapper): ApiClient =
            HttpApiClient(requests, client, failures)
    }
}

/**
 * Casts whatever the provider gives to Context, so a provider of anything else fails here with
 * ClassCastException. UserAgentModule, SecureStoreModule and LocaleModule read it.
 */
private val Provider<*>.context get() = get() as Context

class HttpClientModule(val module: ConfigSourceModule, val context: Provider<*>) : Factory<OkHttpClient> {
    /**
     * A new OkHttpClient with default settings on every call; unlike the one from SavedCardModule,
     * it adds no header.
     */
    override fun get() = OkHttpClient()
}

class UrlModule(val module: ApiRetrofitModule, private val httpClient: Provider<*>) : Factory<Any> {
    override fun get(): Any = httpClient.get()
}

class CurrencyModule(val module: ApiConfigModule, val context: Provider<*>, val testParameters: Provider<*>) : Factory<Currency> {
    /**
     * Always the ruble currency, whatever the context or test parameters hold.
     */
    override fun get(): Currency = Currency.getInstance("RUB")
}

class TokenModule(val module: AppModule, private val paymentManager: Provider<*>) : Factory<Any> {
    override fun get(): Any = paymentManager.get()
}

class UserAgentModule(val module: ApiConfigModule, private val context: Provider<*>) : Factory<String> {
    /**
     * For example, package com.example.shop on Android release 14 gives "com.example.shop Android
     * 14".
     */
    override fun get() = "${context.context.packageName} Android ${android.os.Build.VERSION.RELEASE}"
}

class GatewayModule(val module: ApiRetrofitModule, private val httpClient: Provider<*>) : Factory<Any> {
    override fun get(): Any = httpClient.get()
}

/** Reports a named event of the SDK to the log. */
class MetricsModule(val module: ApiRetrofitModule, val httpClient: Provider<*>, val testParameters: Provider<*>, val context: Provider<*>) :
    Factory<(String) -> Unit> {
    /**
     * Each event name becomes one info line under the PaymentsMetrics tag. BankListInteractor
     * calls it with "sbpBankList".
     */
    override fun get(): (String) -> Unit = { name -> Log.i("PaymentsMetrics", name) }
}

class SecureStoreModule(val module: PaymentModule, private val context: Provider<*>, val testParameters: Provider<*>) : Factory<Any> {
    /**
     * The app-private SharedPreferences file named payments, created on first use if it does not
     * exist.
     */
    override fun get(): Any = context.context.getSharedPreferences("payments", Context.MODE_PRIVATE)
}

class SbpModule(val module: ConfirmationModule, private val secureStore: Provider<*>) : Factory<Any> {
    override fun get(): Any = secureStore.get()
}

class RetryModule(val module: ApiRetrofitModule, private val httpClient: Provider<*>) : Factory<Any> {
    override fun get(): Any = httpClient.get()
}

class PaymentMethodModule(val module: ConfirmationModule, val context: Provider<*>, private val retryPolicy: Provider<*>) : Factory<Any> {
    override fun get(): Any = retryPolicy.get()
}

class CardHandlerModule(val module: ConfirmationModule, private val paymentMethods: Provider<*>, val contracts: Provider<*>) : Factory<Any> {
    override fun get(): Any = paymentMethods.get()
}

class ContractModule(val module: ConfirmationModule, val paymentMethods: Provider<*>, private val contracts: Provider<*>) : Factory<Any> {
    override fun get(): Any = contracts.get()
}

class PaymentRepositoryModule(val module: ConfirmationDataModule, private val secureStore: Provider<*>, val cardHandler: Provider<*>, val sms: Provider<*>) :
    Factory<Any> {
    override fun get(): Any = secureStore.get()
}

class CheckoutModule(val module: PaymentsApiModule, private val paymentRepository: Provider<*>, val secureStore: Provider<*>, val testParameters: Provider<*>) :
    Factory<Any> {
    override fun get(): Any = paymentRepository.get()
}

class ProxyModule(val module: ApiRetrofitModule, val testParameters: Provider<*>, val context: Provider<*>, private val httpClient: Provider<*>) : Factory<Any> {
    override fun get(): Any = httpClient.get()
}

class ReceiptModule(val module: WalletModule, private val context: Provider<*>, val testParameters: Provider<*>) : Factory<Any> {
    override fun get(): Any = context.get()
}

/** The payments API's requests, on the address the payment configuration gives. */
class DeviceModule(val module: SmsModule, val testParameters: Provider<*>, private val paymentConfig: Provider<*>) : Factory<HttpRequestFactory> {
    /**
     * The address is only parsed when HttpRequestFactory builds a request, so a string that is not
     * a URL fails there, not here. A provider value that is not a String fails the cast at once.
     */
    override fun get() = HttpRequestFactory(paymentConfig.get() as String)
}

/** The OkHttp client of the payments API: every request carries the client secret. */
class SavedCardModule(val module: WalletModule, val context: Provider<*>, val testParameters: Provider<*>, private val clientSecret: Provider<*>, val paymentRepository: Provider<*>) :
    Factory<OkHttpClient> {
    override fun get(): OkHttpClient {
        // The secret is read once per get(), and the client built here keeps sending that value
        // even if the provider would later give another.
        val secret = clientSecret.get() as String
        // header() replaces any Authorization header the request already has, so each request goes
        // out as Bearer plus the secret.
        return OkHttpClient.Builder()
            .addInterceptor { chain -> chain.proceed(chain.request().newBuilder().header("Authorization", "Bearer $secret").build()) }
            .build()
    }
}

class PaymentAuthFactory(val module: AppModule, private val paymentManager: Provider<*>) : Factory<Any> {
    override fun get(): Any = paymentManager.get()
}

class LocaleModule(val module: ApiConfigModule, private val context: Provider<*>) : Factory<Locale> {
    /**
     * The first, most preferred locale of the current configuration.
     */
    override fun get(): Locale = context.context.resources.configuration.locales[0]
}

class SplitPaymentModule(val module: WalletModule, val context: Provider<*>, val testParameters: Provider<*>, val clientSecret: Provider<*>, private val paymentRepository: Provider<*>) :
    Factory<Any> {
    override fun get(): Any = paymentRepository.get()
}

/** The SBP gateway over the payments API client. */
class NetworkModule(val module: SbpSubcomponentModule, private val apiClient: Provider<*>) : Factory<Any> {
    /**
     * The provider must give an ApiClient, and a new gateway is made on every call.
     */
    override fun get(): Any = SbpConfirmationGatewayImpl(apiClient.get() as ApiClient)
}

/** The SBP repository over the SBP gateway. */
class SbpRequestModule(val module: SbpSubcomponentModule, private val gateway: Provider<*>) : Factory<Any> {
    /**
     * The cast needs the concrete gateway class that NetworkModule makes, not just any gateway.
     * Each call wraps a new repository around it.
     */
    override fun get(): Any = SbpConfirmationRepositoryImpl(gateway.get() as SbpConfirmationGatewayImpl)
}

/** The API the SBP bank list asks: the facade. */
class ApiRepositoryModule(val module: ApiModule, private val apiFacade: Provider<*>, val apiClient: Provider<*>) : Factory<Any> {
    override fun get(): Any = apiFacade.get()
}

class ApiServiceModule(val module: ApiModule, val context: Provider<*>, private val api: Provider<*>) : Factory<Any> {
    override fun get(): Any = api.get()
}
