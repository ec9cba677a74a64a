/*
 * Checks the rules shared by the auth interactors, with exact numbers: the retry limit and delay
 * for processing errors, the expiry boundary against server time, and how error answers and failed
 * Results become Failure values. It reuses enrollment and loginInteractor to script answers, and
 * Screen with idle(millis) to step the main looper's clock.
 */
package ru.evtatia.sdk.auth

import java.io.IOException
import kotlinx.coroutines.runBlocking
import org.junit.Assert.assertEquals
import org.junit.Assert.assertSame
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.threeten.bp.OffsetDateTime
import ru.evtatia.sdk.auth.acceptTerms.*
import ru.evtatia.sdk.auth.acceptTerms.impl.*
import ru.evtatia.sdk.auth.api.enrollment.method.*
import ru.evtatia.sdk.auth.api.login.*
import ru.evtatia.sdk.auth.api.model.*
import ru.evtatia.sdk.auth.api.qrAuth.*
import ru.evtatia.sdk.auth.qrAuth.info.*
import ru.evtatia.sdk.auth.qrAuth.info.impl.*

@RunWith(RobolectricTestRunner::class)
class AuthRulesTest {

    /**
     * A processing error is retried after retryAfter milliseconds, at most five calls in all; the
     * last one fails, the failure shows until the runtime's timeout and the content returns.
     * Identifier entry keeps the same limit, a missing retryAfter retrying at once.
     */
    @Test
    fun retryLimitsAndDelays() {
        var calls = 0
        val screen = Screen<AcceptTerms.State, AcceptTerms.Action>(AcceptTermsViewModelFactory(AcceptTermsInteractorImpl(
            enrollment { calls++; Result.success(EnrollmentAcceptTermsErrorResponse(ErrorProcessingRequest(1500))) }
        )))
        screen.send(AcceptTerms.Action.Accept("p1"))
        // A second Accept sent while the first call is waiting to retry must not start another
        // call.
        screen.send(AcceptTerms.Action.Accept("p1"))
        assertEquals(1, calls)
        // The retry waits exactly retryAfter: no second call at 1499 ms, and the second call at
        // 1500 ms.
        idle(1499)
        assertEquals(1, calls)
        idle(1)
        assertEquals(2, calls)
        // Three more 1500 ms delays bring the total to five calls, which is the limit, and the
        // fifth answer becomes a TechnicalFailure.
        idle(3 * 1500)
        assertEquals(5, calls)
        assertTrue((screen.state as AcceptTerms.State.Error).failure is TechnicalFailure)
        // The Error stays on screen for 2999 ms and gives way to Content at the next millisecond.
        idle(2999)
        assertTrue(screen.state is AcceptTerms.State.Error)
        idle(1)
        assertEquals(AcceptTerms.State.Content, screen.state)

        var entries = 0
        // Calls the interactor directly under runBlocking. With retryAfter null there is no delay
        // to wait out, yet the calls still stop at five.
        val failure = runBlocking {
            loginInteractor(OffsetDateTime.now()) { entries++; processing(null) }.enterIdentifier("id", "p1")
        }
        assertEquals(5, entries)
        assertTrue((failure as LoginEnter.Action.LoginEnterFailure).failure is TechnicalFailure)
    }

    /** A process expiring exactly at the server's time is expired; a nanosecond later it is not. */
    @Test
    fun expiryAtTheExactInstant() = runBlocking {
        val now = OffsetDateTime.parse("2026-01-01T10:00:00+03:00")
        val interactor = loginInteractor(now) { error("not called") }
        assertEquals(LoginEnter.Action.Expired, interactor.checkExpiration("p1", now))
        // 10:00 at +03:00 is the same instant as 07:00Z, so this check also hits the exact expiry.
        assertEquals(LoginEnter.Action.Expired, interactor.checkExpiration("p1", OffsetDateTime.parse("2026-01-01T07:00:00Z")))
        assertEquals(LoginEnter.Action.Submit("p1"), interactor.checkExpiration("p1", now.plusNanos(1)))
    }

    /** Error answers become their failures; a failed call keeps its Failure, anything else is technical. */
    @Test
    fun failureMapping() = runBlocking {
        // Runs acceptTerms once with the given answer and returns the failure carried by the Fail
        // action.
        suspend fun accept(answer: Result<EnrollmentAcceptTermsErrorResponse>) =
            (AcceptTermsInteractorImpl(enrollment { answer }).acceptTerms("p1") as AcceptTerms.Action.Fail).failure
        assertEquals("E42", (accept(Result.success(EnrollmentAcceptTermsErrorResponse(ErrorCode("E42")))) as ApiFailure).code)
        assertTrue(accept(Result.success(EnrollmentAcceptTermsErrorResponse(ErrorProcessExpired))) is ProcessExpiredFailure)
        val expired = ProcessExpiredFailure()
        // A failed Result that already holds a Failure is passed through as the same instance.
        assertSame(expired, accept(Result.failure(expired)))
        val qr = QrAuthInfoInteractorImpl(object : QrAuthRepository {
            override suspend fun info(processId: String): Result<QrAuthInfoData> = Result.failure(IOException("offline"))
            override suspend fun accept(processId: String): Result<Unit> = Result.failure(expired)
        })
        // An exception that is not a Failure, here an IOException, becomes a TechnicalFailure.
        assertTrue((qr.loadInfo("q1") as QrAuthInfo.Action.Fail).failure is TechnicalFailure)
        assertSame(expired, (qr.accept("q1") as QrAuthInfo.Action.Fail).failure)
    }
}
