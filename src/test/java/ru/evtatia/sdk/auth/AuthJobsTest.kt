/*
 * Drives each auth feature's view model through Screen, which dispatches an action and then drains
 * the main looper. Every assertion after send therefore sees the settled state and the collected
 * effects. Repositories are object expressions or the helpers at the bottom (enrollment, vkSecret,
 * accounts) that return canned Results, so each test scripts the server's answers and counts the
 * calls. Time rules are checked by advancing the looper's clock with idle(millis) instead of
 * waiting. One test mounts the accept-terms fragment in a Robolectric activity to check the
 * module's wiring and the router.
 */
package ru.evtatia.sdk.auth

import android.os.Bundle
import android.view.ViewGroup
import android.widget.Button
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentActivity
import kotlinx.coroutines.CompletableDeferred
import kotlinx.coroutines.runBlocking
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.threeten.bp.OffsetDateTime
import ru.evtatia.sdk.auth.acceptTerms.*
import ru.evtatia.sdk.auth.acceptTerms.di.*
import ru.evtatia.sdk.auth.acceptTerms.impl.*
import ru.evtatia.sdk.auth.api.account.*
import ru.evtatia.sdk.auth.api.enrollment.*
import ru.evtatia.sdk.auth.api.enrollment.method.*
import ru.evtatia.sdk.auth.api.login.*
import ru.evtatia.sdk.auth.api.login.impl.*
import ru.evtatia.sdk.auth.api.login.method.*
import ru.evtatia.sdk.auth.api.model.*
import ru.evtatia.sdk.auth.api.oauth.*
import ru.evtatia.sdk.auth.api.qrAuth.*
import ru.evtatia.sdk.auth.confirmationHelp.*
import ru.evtatia.sdk.auth.confirmationHelp.impl.*
import ru.evtatia.sdk.auth.email.confirm.*
import ru.evtatia.sdk.auth.email.confirm.impl.*
import ru.evtatia.sdk.auth.finishing.failure.*
import ru.evtatia.sdk.auth.finishing.failure.impl.*
import ru.evtatia.sdk.auth.finishing.success.*
import ru.evtatia.sdk.auth.finishing.success.impl.*
import ru.evtatia.sdk.auth.nickname.*
import ru.evtatia.sdk.auth.nickname.impl.*
import ru.evtatia.sdk.auth.oauth.failure.*
import ru.evtatia.sdk.auth.oauth.failure.impl.*
import ru.evtatia.sdk.auth.oauth.notFound.*
import ru.evtatia.sdk.auth.oauth.notFound.impl.*
import ru.evtatia.sdk.auth.qrAuth.info.*
import ru.evtatia.sdk.auth.qrAuth.info.impl.*
import ru.evtatia.sdk.auth.qrAuth.success.*
import ru.evtatia.sdk.auth.qrAuth.success.impl.*
import ru.evtatia.sdk.auth.router.*
import ru.evtatia.sdk.auth.socialAccounts.esia.*
import ru.evtatia.sdk.auth.socialAccounts.esia.impl.*
import ru.evtatia.sdk.auth.socialAccounts.vkId.*
import ru.evtatia.sdk.auth.socialAccounts.vkId.impl.*
import ru.evtatia.sdk.auth.socialAccounts.vkId.repository.*
import ru.evtatia.sdk.auth.support.*
import ru.evtatia.sdk.auth.support.impl.*
import ru.evtatia.sdk.auth.utils.*
import ru.evtatia.sdk.march.RuntimeViewModel

@RunWith(RobolectricTestRunner::class)
class AuthJobsTest {

    /**
     * The process the fakes return on success; effects and routed fragments are compared against
     * it by equality.
     */
    private val process = Process("p2")

    /** Each factory's view model starts in its feature's state and its logic answers the feature's actions. */
    @Test
    fun everyFactory() {
        // The first screens have no interactor: each factory is built with no arguments, and one
        // action must map to exactly one effect.
        val help = Screen<ConfirmationHelp.State, ConfirmationHelp.Action>(ConfirmationHelpViewModelFactory())
        assertEquals(ConfirmationHelp.State.Content, help.state)
        help.send(ConfirmationHelp.Action.ContactSupport)
        assertEquals(listOf(ConfirmationHelp.Effect.OpenSupport), help.effects)

        val failure = Screen<AuthFinishingFailure.State, AuthFinishingFailure.Action>(AuthFinishingFailureViewModelFactory())
        assertEquals(AuthFinishingFailure.State.Init, failure.state)
        failure.send(AuthFinishingFailure.Action.Retry)
        assertEquals(listOf(AuthFinishingFailure.Effect.Retry), failure.effects)

        val oauth = Screen<OauthFailure.State, OauthFailure.Action>(OauthFailureViewModelFactory())
        assertEquals(OauthFailure.State.Content, oauth.state)
        oauth.send(OauthFailure.Action.Close)
        assertEquals(listOf(OauthFailure.Effect.Close), oauth.effects)

        val support = Screen<TechnicalSupport.State, TechnicalSupport.Action>(TechnicalSupportViewModelFactory())
        assertEquals(TechnicalSupport.State.Content, support.state)
        support.send(TechnicalSupport.Action.WriteToSupport)
        assertEquals(listOf(TechnicalSupport.Effect.OpenSupportChat), support.effects)

        val qr = Screen<QrAuthSuccess.State, QrAuthSuccess.Action>(QrAuthSuccessViewModelFactory())
        assertEquals(QrAuthSuccess.State.Content, qr.state)
        // The success screen closes on its own: one millisecond short of the runtime timeout
        // nothing has been emitted, and the last millisecond yields Close.
        idle(RuntimeViewModel.TIMEOUT_MILLIS - 1)
        assertEquals(emptyList<Any>(), qr.effects)
        idle(1)
        assertEquals(listOf(QrAuthSuccess.Effect.Close), qr.effects)

        // The login answer throws if it is ever called, so this only checks the initial state: not
        // loading, and no identifier.
        val login = Screen<LoginEnter.State, LoginEnter.Action>(LoginEnterViewModelFactory(loginInteractor(OffsetDateTime.now()) { error("") }, null))
        assertEquals(listOf(false, null), login.state.let { listOf(it.isLoading, it.identifier) })
    }

    /**
     * The accept-terms screen shows a failure, is accepted again before the failure's timeout ends,
     * stays in progress past it (a tap then is ignored), retries while the server processes, and
     * opens the process once.
     */
    @Test
    fun acceptTerms() {
        // The second server answer waits on this gate, which keeps that call in flight until the
        // test completes it.
        val gate = CompletableDeferred<Unit>()
        // Answers are consumed in order: a coded error, then a processing error with no
        // retryAfter, then success. The last assertion requires that all three were used.
        val answers = mutableListOf(
            EnrollmentAcceptTermsErrorResponse(ErrorCode("busy")),
            EnrollmentAcceptTermsErrorResponse(ErrorProcessingRequest(null)),
            EnrollmentAcceptTermsSuccessResponse(process)
        )
        val screen = Screen<AcceptTerms.State, AcceptTerms.Action>(
            AcceptTermsViewModelFactory(AcceptTermsInteractorImpl(enrollment {
                // The size is checked before removal, so it is 2 only on the second call, which
                // then suspends until the gate completes.
                if (answers.size == 2) gate.await()
                Result.success(answers.removeAt(0))
            }))
        )
        screen.send(AcceptTerms.Action.Accept("p1"))
        // The first call gets the coded error, so the screen shows Error.
        assertTrue(screen.state is AcceptTerms.State.Error)
        idle(1_000)
        screen.send(AcceptTerms.Action.Accept("p1"))
        // The second Accept is suspended on the gate, so even after a full timeout the state must
        // still be Progress and not fall back to Content.
        idle(RuntimeViewModel.TIMEOUT_MILLIS)
        assertEquals(AcceptTerms.State.Progress, screen.state)
        // This tap lands during Progress. If it started a call, a fourth removeAt on the emptied
        // list would throw, so it must be ignored.
        screen.send(AcceptTerms.Action.Accept("p1"))
        // Releasing the gate lets the second call return the processing error. With no retryAfter
        // the retry is due at once, which idle() with no time can run, and the third answer
        // succeeds.
        gate.complete(Unit)
        idle()
        assertEquals(listOf(AcceptTerms.Effect.ShowProcess(process)), screen.effects)
        assertEquals(AcceptTerms.State.Content, screen.state)
        assertEquals(emptyList<Any>(), answers)
    }

    /** Only a valid address is confirmed for the enrollment process; a refusal is shown, a success opens the process. */
    @Test
    fun emailConfirm() {
        // The first confirm of any address fails with email_taken and records the address, so a
        // second confirm of the same address succeeds.
        val tried = mutableListOf<String>()
        val repository = object : EnrollmentRepository {
            override suspend fun acceptTerms(processId: String) = error("")
            override suspend fun confirmEmail(processId: String, email: String) =
                if (email in tried) Result.success(Process("$processId-confirmed"))
                else Result.failure<Process>(ApiFailure("email_taken")).also { tried += email }
        }
        val screen = Screen<EmailConfirm.State, EmailConfirm.Action>(EmailConfirmViewModelFactory(EmailConfirmInteractorImpl(repository), null))
        assertEquals(EmailConfirm.State.Invalid(isInitial = true), screen.state)
        // A domain with no dot is not accepted: Confirm leaves the state Invalid, holding the
        // typed address and process id.
        screen.send(EmailConfirm.Action.EmailChanged("player@mail", "e1"))
        screen.send(EmailConfirm.Action.Confirm)
        assertEquals(EmailConfirm.State.Invalid("player@mail", "e1"), screen.state)
        screen.send(EmailConfirm.Action.EmailChanged("player@mail.ru", "e1"))
        screen.send(EmailConfirm.Action.Confirm)
        // The first valid confirm reaches the repository, which refuses and remembers the address;
        // the ApiFailure is kept inside the Invalid state.
        assertEquals("email_taken", ((screen.state as EmailConfirm.State.Invalid).failure as ApiFailure).code)
        // The same address is typed again and confirmed. It is now in tried, so it succeeds with
        // the process id e1 plus the suffix.
        screen.send(EmailConfirm.Action.EmailChanged("player@mail.ru", "e1"))
        screen.send(EmailConfirm.Action.Confirm)
        assertEquals(listOf(EmailConfirm.Effect.ShowProcess(Process("e1-confirmed"))), screen.effects)
    }

    /** The module's fragment runs its view model: the button accepts, the router opens the process. */
    @Test
    fun acceptTermsModule() {
        // A marker fragment: the mapper returns it only for the expected process, so if the router
        // receives it, the success process was mapped.
        val next = Fragment()
        val opened = mutableListOf<Fragment>()
        val module = AcceptTermsModule()
        val interactor = module.acceptTermsInteractor(enrollment { Result.success(EnrollmentAcceptTermsSuccessResponse(process)) })
        val config = Config(Config.ProcessType.REGISTRATION)
        val fragment = module.providesAcceptTermsFragment(
            interactor,
            object : Router { override fun navigateTo(screen: Fragment) { opened += screen } },
            object : ProcessMapper { override fun map(process: Process) = if (process == this@AuthJobsTest.process) next else Fragment() },
            object : ResourceMapper { override fun map(failure: Failure) = "" },
            lazyOf(config)
        ) as AcceptTermsFragment
        // The module must hand out the real interactor implementation.
        assertTrue(interactor is AcceptTermsInteractorImpl)
        // The lazily supplied config must reach the fragment unchanged.
        assertEquals(config, fragment.config)
        // The process id reaches the fragment through its arguments, under the fragment's own key.
        fragment.arguments = Bundle().apply { putString(AcceptTermsFragment.ARG_PROCESS_ID, "p1") }
        val activity = Robolectric.buildActivity(FragmentActivity::class.java).setup().get()
        // commitNow attaches the fragment synchronously, so its view exists for the click on the
        // next line.
        activity.supportFragmentManager.beginTransaction().add(android.R.id.content, fragment).commitNow()
        ((fragment.view as ViewGroup).getChildAt(1) as Button).performClick()
        // Drains the looper so the accept call and the routing posted by the click complete.
        idle()
        assertEquals(listOf(next), opened)
    }

    /** An identifier entered before the expiry is submitted, retried while processing, and opens the process. */
    @Test
    fun loginEnter() {
        // A fixed server time. The identifier's expiry is five minutes later, so the expiry check
        // lets the submit go ahead.
        val now = OffsetDateTime.parse("2026-01-01T10:00:00Z")
        val requests = mutableListOf<String>()
        val screen = Screen<LoginEnter.State, LoginEnter.Action>(
            LoginEnterViewModelFactory(loginInteractor(now) { request ->
                requests += request.value
                // The first two calls answer processing with a 200 ms retryAfter and the third
                // succeeds, so the calls fall at 0, 200 and 400 ms.
                if (requests.size < 3) processing(200) else success(process)
            }, null)
        )
        screen.send(LoginEnter.Action.EnterIdentifier("+70000000000", "p1", now.plusMinutes(5)))
        assertTrue(screen.state.isLoading)
        // 400 ms covers both 200 ms retry delays, so all three requests have been sent.
        idle(400)
        assertEquals(List(3) { "+70000000000" }, requests)
        assertEquals(listOf(LoginEnter.Effect.ShowProcess(process)), screen.effects)
        assertEquals(false, screen.state.isLoading)
    }

    /** Finishing a sign-in acquires the authorization, then loads the account of its token. */
    @Test
    fun authFinishingSuccess() {
        val account = Account("a1", "Player")
        val screen = Screen<AuthFinishingSuccess.State, AuthFinishingSuccess.Action>(
            AuthFinishingSuccessViewModelFactory(AuthFinishingSuccessInteractorImpl(accounts(account)), null)
        )
        assertEquals(AuthFinishingSuccess.State.Progress, screen.state)
        // The fake builds the token as token- plus the process id, and Finish carries that token
        // together with the loaded account.
        screen.send(AuthFinishingSuccess.Action.LoadAcquire("p1"))
        assertEquals(AuthFinishingSuccess.State.Done(account), screen.state)
        assertEquals(listOf(AuthFinishingSuccess.Effect.Finish("token-p1", account)), screen.effects)
    }

    /**
     * The submitted nickname has surrounding spaces, and Done must carry it without them.
     */
    @Test
    fun nickname() {
        // The account starts with no nickname, and displayName returns a copy carrying the one
        // submitted.
        val screen = Screen<Nickname.State, Nickname.Action>(NicknameViewModelFactory(NicknameInteractorImpl(accounts(Account("a1", null))), null))
        assertEquals(Nickname.State.Content(), screen.state)
        screen.send(Nickname.Action.Submit("token", " Hero "))
        assertEquals(listOf(Nickname.Effect.Done("Hero")), screen.effects)
    }

    /** With no account found, the user logs in to another one or registers of the configured type. */
    @Test
    fun oauthNotFound() {
        val calls = mutableListOf<String>()
        val repository = object : OauthRepository {
            // Each call logs its kind, so the list checks that both were called, in order, and
            // that registration received the configured type.
            override suspend fun initAuthorization(processId: String) = Result.success(Process("auth-$processId")).also { calls += "auth" }
            override suspend fun initRegistration(processId: String, processType: Config.ProcessType) =
                Result.success(Process("reg-$processId")).also { calls += "reg $processType" }
        }
        val screen = Screen<OauthNotFound.State, OauthNotFound.Action>(
            OauthNotFoundViewModelFactory(OauthNotFoundInteractorImpl(repository), Config(Config.ProcessType.ENROLLMENT))
        )
        assertEquals(OauthNotFound.State.Content, screen.state)
        screen.send(OauthNotFound.Action.Authorize("o1"))
        screen.send(OauthNotFound.Action.Register("o1"))
        assertEquals(listOf("auth", "reg ENROLLMENT"), calls)
        assertEquals(
            listOf(OauthNotFound.Effect.ShowProcess(Process("auth-o1")), OauthNotFound.Effect.ShowProcess(Process("reg-o1"))),
            screen.effects
        )
    }

    /** The ESIA screen finishes with the deep link's code and state, or without on cancel. */
    @Test
    fun esia() {
        val screen = Screen<Esia.State, Esia.Action>(EsiaViewModelFactory())
        // The received data must come back unchanged in FinishWithData, and Cancel then finishes
        // without data.
        val data = LoginEnterOauthCodeEsiaRequest("code1", "state1")
        screen.send(Esia.Action.DeeplinkReceived(data))
        screen.send(Esia.Action.Cancel)
        assertEquals(listOf(Esia.Effect.FinishWithData(data), Esia.Effect.Finish), screen.effects)
    }

    /** VK ID gets the secret, app label, launcher icon, VK app id and version, or cancels without a secret. */
    @Test
    fun vkId() = runBlocking {
        val context = RuntimeEnvironment.getApplication()
        val init = VkIdInteractorImpl(vkSecret("secret")).initVkSdk(context) as VkId.Action.Init
        assertEquals("secret", init.parameters.authModelData.clientSecret)
        assertEquals("Game", init.parameters.clientUiInfo.appName)
        assertEquals(listOf("Game", "1", "1.85"), init.parameters.appInfo.let { listOf(it.appName, it.appId, it.appVersion) })
        // A null secret makes initVkSdk return Cancel instead of Init.
        assertEquals(VkId.Action.Cancel, VkIdInteractorImpl(vkSecret(null)).initVkSdk(context))
        // A host whose manifest gives its label as a literal has no label resource.
        context.applicationInfo.labelRes = 0
        // With labelRes cleared, the app name must come from nonLocalizedLabel.
        context.applicationInfo.nonLocalizedLabel = "Farm"
        assertEquals("Farm", (VkIdInteractorImpl(vkSecret("secret")).initVkSdk(context) as VkId.Action.Init).parameters.clientUiInfo.appName)
    }

    /**
     * Returns a fixed secret, or null to reach the cancel path.
     */
    private fun vkSecret(secret: String?) = object : VkIdRepository {
        override suspend fun getClientSecretKey() = secret
    }

    /**
     * The token is derived from the process id and the account is fixed; displayName returns a
     * copy with the new nickname.
     */
    private fun accounts(account: Account) = object : AccountRepository {
        override suspend fun acquireAuthorization(processId: String) = Result.success(Authorization("token-$processId"))
        override suspend fun account(accessToken: String) = Result.success(account)
        override suspend fun displayName(accessToken: String, nickname: String) = Result.success(account.copy(nickname = nickname))
    }
}

/**
 * Shared with AuthRulesTest. acceptTerms runs the given suspend lambda, and confirmEmail throws if
 * called.
 */
internal fun enrollment(answer: suspend () -> Result<EnrollmentAcceptTermsResponse>) =
    object : EnrollmentRepository {
        override suspend fun acceptTerms(processId: String) = answer()
        override suspend fun confirmEmail(processId: String, email: String) = error("")
    }
