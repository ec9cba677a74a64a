/*
 * Wires the accept-terms screen for Dagger. One provider builds the fragment around a view-model
 * factory fed by the interactor. The other supplies that interactor, backed by the enrollment
 * repository.
 */
package ru.evtatia.sdk.auth.acceptTerms.di

import androidx.fragment.app.Fragment
import dagger.Module
import dagger.Provides
import ru.evtatia.sdk.auth.Config
import ru.evtatia.sdk.auth.acceptTerms.AcceptTermsFragment
import ru.evtatia.sdk.auth.acceptTerms.impl.AcceptTermsInteractor
import ru.evtatia.sdk.auth.acceptTerms.impl.AcceptTermsInteractorImpl
import ru.evtatia.sdk.auth.acceptTerms.impl.AcceptTermsViewModelFactory
import ru.evtatia.sdk.auth.api.enrollment.EnrollmentRepository
import ru.evtatia.sdk.auth.router.ProcessMapper
import ru.evtatia.sdk.auth.router.Router
import ru.evtatia.sdk.auth.utils.ResourceMapper

@Module
internal class AcceptTermsModule {

    /**
     * The Config is read through lazyConfig.value only when a fragment is built, so it is not
     * computed before a fragment is first requested.
     */
    @Provides
    fun providesAcceptTermsFragment(
        interactor: AcceptTermsInteractor,
        router: Router,
        processMapper: ProcessMapper,
        resourceMapper: ResourceMapper,
        lazyConfig: Lazy<Config>
    ): Fragment =
        AcceptTermsFragment(
            viewModelFactory = AcceptTermsViewModelFactory(
                interactor = interactor
            ),
            config = lazyConfig.value,
            router = router,
            processMapper = processMapper,
            resourceMapper = resourceMapper
        )

    /**
     * Binds the interactor interface to the retrying implementation over the enrollment
     * repository.
     */
    @Provides
    fun acceptTermsInteractor(enrollmentRepository: EnrollmentRepository): AcceptTermsInteractor =
        AcceptTermsInteractorImpl(enrollmentRepository)
}
