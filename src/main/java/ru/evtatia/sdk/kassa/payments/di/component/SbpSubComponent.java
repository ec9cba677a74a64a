/*
 * Builds the SBP-specific object graph on top of an existing PaymentsComponent, reusing its
 * providers for the HTTP client, device data, saved card, failure mapper, metrics and app context.
 * The constructor stores the parent and then runs initialize, which assembles two chains. The
 * first runs from the parent's apiClient through NetworkModule and SbpRequestModule to the SBP
 * confirmation factory. The second runs through ApiServiceFactory, ApiRepositoryModule and
 * ApiServiceModule to walletProvider, which then feeds the bank list interactor and its view model
 * factory. The results are published in three public fields.
 */
package ru.evtatia.sdk.kassa.payments.di.component;

import ru.evtatia.sdk.kassa.payments.confirmation.sbp.SbpConfirmationApi;
import ru.evtatia.sdk.kassa.payments.confirmation.sbp.SbpConfirmationFactory;
import ru.evtatia.sdk.kassa.payments.di.module.ApiModule;
import ru.evtatia.sdk.kassa.payments.di.module.ApiRepositoryModule;
import ru.evtatia.sdk.kassa.payments.di.module.ApiServiceFactory;
import ru.evtatia.sdk.kassa.payments.di.module.ApiServiceModule;
import ru.evtatia.sdk.kassa.payments.di.module.NetworkModule;
import ru.evtatia.sdk.kassa.payments.di.module.SbpRequestModule;
import ru.evtatia.sdk.kassa.payments.di.module.SbpSubcomponentModule;
import ru.evtatia.sdk.kassa.payments.payment.sbp.bankList.impl.BankListInteractor;
import ru.evtatia.sdk.kassa.payments.payment.sbp.bankList.impl.BankListViewModelFactory;

import dagger.internal.DoubleCheck;
import dagger.internal.Factory;
import dagger.internal.InstanceFactory;
import dagger.internal.Provider;

public final class SbpSubComponent {

    /**
     * Read throughout initialize, so it must be non-null and fully built before initialize runs; a
     * PaymentsComponent assigns every field it exposes inside its own constructor.
     */
    public final PaymentsComponent parentComponent;

    public final void initialize(
            final ApiModule apiModule,
            final SbpSubcomponentModule sbpModule) {
        Provider gateway = DoubleCheck.provider(
                new NetworkModule(sbpModule, parentComponent.apiClient)
        );
        Provider repository = DoubleCheck.provider(
                new SbpRequestModule(sbpModule, gateway)
        );
        SbpConfirmationApi sbpConfirmationApi = new SbpConfirmationApi(repository);
        sbpConfirmationProvider = InstanceFactory.create(
                new SbpConfirmationFactory(sbpConfirmationApi)
        );
        Provider apiFacade = DoubleCheck.provider(
                new ApiServiceFactory(apiModule, parentComponent.device,
                        parentComponent.savedCardProvider, parentComponent.failuresMapper)
        );
        Provider api = DoubleCheck.provider(
                new ApiRepositoryModule(apiModule, apiFacade, parentComponent.apiClient)
        );
        // Assigned before the interactor below is built, so BankListInteractor receives the same
        // provider object that this public field exposes.
        walletProvider = DoubleCheck.provider(
                new ApiServiceModule(apiModule, parentComponent.appContext, api)
        );
        BankListInteractor interactor = new BankListInteractor(parentComponent.metrics, walletProvider);
        BankListViewModelFactory bankListViewModelFactory = new BankListViewModelFactory(interactor);
        bankListViewModelProvider = InstanceFactory.create(bankListViewModelFactory);
    }

    public Factory sbpConfirmationProvider;

    public Provider walletProvider;

    public Factory bankListViewModelProvider;


    public SbpSubComponent(
            final PaymentsComponent parentComponent,
            final ApiModule apiModule,
            final SbpSubcomponentModule sbpModule
    ) {
        // Must come before initialize, which dereferences parentComponent in its first statement;
        // reversing the two would throw a NullPointerException.
        this.parentComponent = parentComponent;

        initialize(
                apiModule,
                sbpModule
        );
    }

}
