/*
 * Drives a feature's view model as its screen does: dispatches actions, reads the state and
 * collects the effects; idle() runs the main looper the view model works on.
 */
package ru.evtatia.sdk.auth

import android.os.Looper
import androidx.lifecycle.ViewModelProvider
import java.time.Duration
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import org.robolectric.Shadows.shadowOf
import org.threeten.bp.OffsetDateTime
import ru.evtatia.sdk.auth.api.login.*
import ru.evtatia.sdk.auth.api.login.impl.*
import ru.evtatia.sdk.auth.api.login.method.*
import ru.evtatia.sdk.auth.api.model.*
import ru.evtatia.sdk.auth.api.serverTime.*
import ru.evtatia.sdk.march.FeatureViewModel

/**
 * The casts fix the generic types of the view model the factory hands back.
 */
@Suppress("UNCHECKED_CAST")
internal class Screen<S : Any, A : Any>(val vm: FeatureViewModel<S, A, Any>) {

    /**
     * Creates the view model straight from the factory, with no ViewModelStore involved.
     */
    constructor(factory: ViewModelProvider.Factory) : this(factory.create(FeatureViewModel::class.java) as FeatureViewModel<S, A, Any>)

    val effects = mutableListOf<Any>()

    init {
        // Main.immediate starts collecting synchronously on the main thread, so effects from the
        // first send are not missed.
        CoroutineScope(Dispatchers.Main.immediate).launch { vm.effects().collect { effects += it } }
    }

    /**
     * Reads the current state value on every access.
     */
    val state get() = vm.states().value

    fun send(action: A) {
        vm.dispatch(action)
        // Draining the looper makes send return only after the work the action posted has run.
        idle()
    }
}

/**
 * idleFor advances the looper's clock by millis and runs every task that falls due; with 0, only
 * tasks already due run.
 */
internal fun idle(millis: Long = 0) = shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis))

/**
 * A login interactor over a scripted identifier answer and a fixed server time.
 */
internal fun loginInteractor(now: OffsetDateTime, answer: (LoginEnterIdentifierRequest) -> Result<LoginEnterIdentifierResponse>) =
    LoginEnterInteractorImpl(
        object : LoginRepository {
            override suspend fun enterIdentifier(processId: String, request: LoginEnterIdentifierRequest) = answer(request)
        },
        object : ServerTimeRepository {
            override suspend fun getCurrentDateTime() = now
        }
    )

/**
 * A processing error, where a null retryAfter means the retry has no delay.
 */
internal fun processing(retryAfter: Int?) = Result.success(LoginEnterIdentifierErrorResponse(ErrorProcessingRequest(retryAfter)))

internal fun success(process: Process) = Result.success(LoginEnterIdentifierSuccessResponse(process))
