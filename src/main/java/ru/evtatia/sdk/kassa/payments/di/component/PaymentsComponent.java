/*
 * Assembles the root payment SDK object graph from the caller's modules, the Android Context, test
 * parameters and client secret. Each resulting provider goes into a public field that other
 * components, such as SbpSubComponent, read directly. The constructor keeps context,
 * testParameters and kassaModule, then calls initialize, which builds every provider in dependency
 * order: raw values are wrapped first, then the HTTP client, and each later module receives the
 * providers created before it. Providers are handed over by reference when each module is
 * constructed, so reading a field before it is assigned would pass null into the module that needs
 * it; new entries must respect this sequence.
 */
package ru.evtatia.sdk.kassa.payments.di.component;

import android.content.Context;

import ru.evtatia.sdk.kassa.payments.checkoutParameters.TestParameters;
import ru.evtatia.sdk.kassa.payments.config.ConfigHolder;
import ru.evtatia.sdk.kassa.payments.config.PaymentConfig;
import ru.evtatia.sdk.kassa.payments.di.module.ApiConfigModule;
import ru.evtatia.sdk.kassa.payments.di.module.ApiFailuresFactory;
import ru.evtatia.sdk.kassa.payments.di.module.ApiRetrofitModule;
import ru.evtatia.sdk.kassa.payments.di.module.AppModule;
import ru.evtatia.sdk.kassa.payments.di.module.CardHandlerModule;
import ru.evtatia.sdk.kassa.payments.di.module.CheckoutModule;
import ru.evtatia.sdk.kassa.payments.di.module.ConfigSourceModule;
import ru.evtatia.sdk.kassa.payments.di.module.ConfirmationDataModule;
import ru.evtatia.sdk.kassa.payments.di.module.ConfirmationModule;
import ru.evtatia.sdk.kassa.payments.di.module.ContractModule;
import ru.evtatia.sdk.kassa.payments.di.module.CurrencyModule;
import ru.evtatia.sdk.kassa.payments.di.module.DeviceModule;
import ru.evtatia.sdk.kassa.payments.di.module.GatewayModule;
import ru.evtatia.sdk.kassa.payments.di.module.HttpApiClientFactory;
import ru.evtatia.sdk.kassa.payments.di.module.HttpClientModule;
import ru.evtatia.sdk.kassa.payments.di.module.KassaModule;
import ru.evtatia.sdk.kassa.payments.di.module.LocaleModule;
import ru.evtatia.sdk.kassa.payments.di.module.MetricsModule;
import ru.evtatia.sdk.kassa.payments.di.module.PaymentAuthFactory;
import ru.evtatia.sdk.kassa.payments.di.module.PaymentFactory;
import ru.evtatia.sdk.kassa.payments.di.module.PaymentMethodModule;
import ru.evtatia.sdk.kassa.payments.di.module.PaymentModule;
import ru.evtatia.sdk.kassa.payments.di.module.PaymentOptionListFactory;
import ru.evtatia.sdk.kassa.payments.di.module.PaymentRepositoryModule;
import ru.evtatia.sdk.kassa.payments.di.module.PaymentsApiModule;
import ru.evtatia.sdk.kassa.payments.di.module.ProxyModule;
import ru.evtatia.sdk.kassa.payments.di.module.ReceiptModule;
import ru.evtatia.sdk.kassa.payments.di.module.RetryModule;
import ru.evtatia.sdk.kassa.payments.di.module.SavedCardModule;
import ru.evtatia.sdk.kassa.payments.di.module.SbpModule;
import ru.evtatia.sdk.kassa.payments.di.module.SecureStoreModule;
import ru.evtatia.sdk.kassa.payments.di.module.SmsModule;
import ru.evtatia.sdk.kassa.payments.di.module.SplitPaymentModule;
import ru.evtatia.sdk.kassa.payments.di.module.TmxFactory;
import ru.evtatia.sdk.kassa.payments.di.module.TokenModule;
import ru.evtatia.sdk.kassa.payments.di.module.UrlModule;
import ru.evtatia.sdk.kassa.payments.di.module.UserAgentModule;
import ru.evtatia.sdk.kassa.payments.di.module.WalletModule;

import dagger.internal.DoubleCheck;
import dagger.internal.Factory;
import dagger.internal.InstanceFactory;
import dagger.internal.Provider;

public final class PaymentsComponent {
    public final Context context;
    public final TestParameters testParameters;
    public final KassaModule kassaModule;

    /**
     * Fields typed Factory hold values wrapped with InstanceFactory.create, and the Provider fields
     * hold results of DoubleCheck.provider; secureStore is the one plain module instance.
     */
    public Factory appContext;
    public Provider httpClient;
    public Provider apiRetrofit;
    public Factory testParametersProvider;
    public Provider currency;
    public Provider paymentManager;
    public Provider tokenProvider;
    public Provider userAgent;
    public Provider gateway;
    public Provider metrics;
    public SecureStoreModule secureStore;
    public Provider paymentMethods;
    public Provider retryPolicy;
    public Provider contractProvider;
    public Provider cardHandler;
    public Provider smsProvider;
    public Provider paymentRepository;
    public Provider checkout;
    public Provider proxy;
    public Provider receipt;
    public Provider failuresMapper;
    public Provider paymentConfig;
    public Provider device;
    public Factory clientSecret;
    public Provider savedCardProvider;
    public Provider apiClient;
    public Provider paymentAuth;
    public Provider paymentOptionList;
    public Provider tmxSession;
    public Provider localeProvider;
    public Provider splitPayment;

    public PaymentsComponent(
            final KassaModule kassaModule,
            final PaymentModule paymentModule,
            final AppModule appModule,
            final ApiRetrofitModule apiRetrofitModule,
            final WalletModule walletModule,
            final SmsModule smsModule,
            final ApiConfigModule apiConfigModule,
            final ConfigHolder configHolder,
            final ConfirmationModule confirmationModule,
            final ConfirmationDataModule confirmationDataModule,
            final ConfigSourceModule configSourceModule,
            final PaymentsApiModule paymentsApiModule,
            final Context context,
            final TestParameters testParameters,
            final String clientSecret
    ) {
        this.context = context;
        this.testParameters = testParameters;
        this.kassaModule = kassaModule;

        // initialize takes context and testParameters as arguments instead of reading the fields
        // just set, and kassaModule is not passed on; it is only kept in its field.
        initialize(
                paymentModule,
                appModule,
                apiRetrofitModule,
                walletModule,
                smsModule,
                apiConfigModule,
                configHolder,
                confirmationModule,
                confirmationDataModule,
                configSourceModule,
                paymentsApiModule,
                context,
                testParameters,
                clientSecret
        );
    }

    public final void initialize(
            final PaymentModule paymentModule,
            final AppModule appModule,
            final ApiRetrofitModule apiRetrofitModule,
            final WalletModule walletModule,
            final SmsModule smsModule,
            final ApiConfigModule apiConfigModule,
            final ConfigHolder configHolder,
            final ConfirmationModule confirmationModule,
            final ConfirmationDataModule confirmationDataModule,
            final ConfigSourceModule configSourceModule,
            final PaymentsApiModule paymentsApiModule,
            final Context context,
            final TestParameters testParameters,
            final String clientSecret) {
        // Wrapped first because HttpClientModule, CurrencyModule, UserAgentModule, MetricsModule
        // and most later modules take appContext as a dependency.
        this.appContext = InstanceFactory.create(context);
        // httpClient is shared by UrlModule, GatewayModule, MetricsModule, RetryModule and
        // ProxyModule, so it has to exist before any of them.
        this.httpClient = DoubleCheck.provider(
                new HttpClientModule(configSourceModule, appContext)
        );
        this.apiRetrofit = DoubleCheck.provider(
                new UrlModule(apiRetrofitModule, httpClient)
        );
        // Wrapped once, and this same instance goes to currency, metrics, secure store, checkout,
        // proxy, receipt, payment config, device, saved card and split payment.
        this.testParametersProvider = InstanceFactory.create(testParameters);

        this.currency = DoubleCheck.provider(
                new CurrencyModule(apiConfigModule, appContext, testParametersProvider)
        );
        this.paymentManager = DoubleCheck.provider(new PaymentFactory(appModule));
        // paymentManager must already be assigned here; PaymentAuthFactory further down takes the
        // same provider.
        this.tokenProvider = DoubleCheck.provider(new TokenModule(appModule, paymentManager));

        this.userAgent = DoubleCheck.provider(new UserAgentModule(apiConfigModule, appContext));
        this.gateway = DoubleCheck.provider(new GatewayModule(apiRetrofitModule, httpClient));
        this.metrics = DoubleCheck.provider(
                new MetricsModule(
                        apiRetrofitModule,
                        httpClient,
                        testParametersProvider,
                        appContext
                )
        );

        // Kept as a direct SecureStoreModule rather than going through DoubleCheck; the same instance
        // is passed to SbpModule, PaymentRepositoryModule and CheckoutModule.
        this.secureStore = new SecureStoreModule(paymentModule, appContext, testParametersProvider);
        this.paymentMethods = DoubleCheck.provider(new SbpModule(confirmationModule, secureStore));
        this.retryPolicy = DoubleCheck.provider(
                new RetryModule(apiRetrofitModule, httpClient)
        );
        this.contractProvider = DoubleCheck.provider(
                new PaymentMethodModule(confirmationModule, appContext, retryPolicy)
        );
        // cardHandler and smsProvider are built from the same three inputs, confirmationModule,
        // paymentMethods and contractProvider, so both of the latter must be assigned first.
        this.cardHandler = DoubleCheck.provider(
                new CardHandlerModule(confirmationModule, paymentMethods, contractProvider)
        );
        this.smsProvider = DoubleCheck.provider(
                new ContractModule(confirmationModule, paymentMethods, contractProvider)
        );
        // paymentRepository depends on secureStore, cardHandler and smsProvider, and is itself
        // consumed by checkout, savedCardProvider and splitPayment, which fixes its place in the
        // sequence.
        this.paymentRepository = DoubleCheck.provider(
                new PaymentRepositoryModule(
                        confirmationDataModule,
                        secureStore,
                        cardHandler,
                        smsProvider
                )
        );
        this.checkout = DoubleCheck.provider(
                new CheckoutModule(
                        paymentsApiModule,
                        paymentRepository,
                        secureStore,
                        testParametersProvider
                )
        );

        this.proxy = DoubleCheck.provider(
                new ProxyModule(
                        apiRetrofitModule, testParametersProvider, appContext, httpClient
                )
        );
        this.receipt = DoubleCheck.provider(
                new ReceiptModule(walletModule, appContext, testParametersProvider)
        );

        this.failuresMapper = DoubleCheck.provider(new ApiFailuresFactory(apiConfigModule));
        // PaymentConfig takes proxy, receipt and failuresMapper, so those three are assigned just
        // above it; device in turn needs paymentConfig.
        this.paymentConfig = DoubleCheck.provider(
                new PaymentConfig(
                        configHolder,
                        appContext,
                        proxy,
                        testParametersProvider,
                        receipt,
                        failuresMapper
                )
        );
        this.device = DoubleCheck.provider(
                new DeviceModule(smsModule, testParametersProvider, paymentConfig)
        );

        // The clientSecret parameter shadows this field, so the raw String arrives here and is
        // stored wrapped. Later calls write this.clientSecret to pass the wrapped field; dropping
        // "this." there would pass the plain String instead.
        this.clientSecret = InstanceFactory.create(clientSecret);
        this.savedCardProvider = DoubleCheck.provider(
                new SavedCardModule(
                        walletModule,
                        appContext,
                        testParametersProvider,
                        this.clientSecret,
                        paymentRepository
                )
        );

        // device, savedCardProvider and failuresMapper feed HttpApiClientFactory, whose get()
        // casts them to HttpRequestFactory, OkHttpClient and ApiFailureMapper in that order; a
        // provider yielding any other type throws ClassCastException when that get() runs.
        this.apiClient = DoubleCheck.provider(
                new HttpApiClientFactory(apiConfigModule, device, savedCardProvider,
                        failuresMapper)
        );

        this.paymentAuth = DoubleCheck.provider(
                new PaymentAuthFactory(appModule, paymentManager)
        );
        this.paymentOptionList = DoubleCheck.provider(
                new PaymentOptionListFactory(appModule)
        );
        this.tmxSession = DoubleCheck.provider(
                new TmxFactory(apiConfigModule)
        );
        this.localeProvider = DoubleCheck.provider(
                new LocaleModule(apiConfigModule, appContext)
        );
        // Built from the same five inputs as savedCardProvider, including the wrapped
        // this.clientSecret and the shared paymentRepository.
        this.splitPayment = DoubleCheck.provider(
                new SplitPaymentModule(walletModule, appContext, testParametersProvider, this.clientSecret, paymentRepository)
        );
    }
}
