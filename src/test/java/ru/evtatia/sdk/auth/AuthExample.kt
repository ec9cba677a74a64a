/*
 * Runs the QR sign-in view model end to end against an in-memory repository. The factory builds
 * the view model through a ViewModelProvider, and a main-scope coroutine records its effects. Each
 * action is dispatched, then the Robolectric main looper is drained so the interactor's suspend
 * calls finish before the next state is printed. The assertions require that accepting called the
 * repository once, with the loaded process id, and produced exactly one success effect.
 */
package ru.evtatia.sdk.auth

import android.os.Looper
import androidx.lifecycle.ViewModelProvider
import androidx.lifecycle.ViewModelStore
import kotlinx.coroutines.MainScope
import kotlinx.coroutines.launch
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import ru.evtatia.sdk.auth.api.qrAuth.QrAuthInfoData
import ru.evtatia.sdk.auth.api.qrAuth.QrAuthRepository
import ru.evtatia.sdk.auth.qrAuth.info.QrAuthInfo
import ru.evtatia.sdk.auth.qrAuth.info.impl.QrAuthInfoInteractorImpl
import ru.evtatia.sdk.auth.qrAuth.info.impl.QrAuthInfoViewModelFactory
import ru.evtatia.sdk.march.FeatureViewModel

/** The README's example, and the QR job's test: a QR sign-in screen loads who asks to sign in, then accepts it. */
@RunWith(RobolectricTestRunner::class)
class AuthExample {

    @Test
    fun run() {
        val accepted = mutableListOf<String>()
        val effects = mutableListOf<Any>()
        // Info always succeeds, and accept records the process id it was called with for the first
        // assertion below.
        val repository = object : QrAuthRepository {
            override suspend fun info(processId: String) = Result.success(QrAuthInfoData("Pixel 8", "Kazan"))
            override suspend fun accept(processId: String) = Result.success(Unit).also { accepted += processId }
        }
        // The provider hands back a raw FeatureViewModel, so the test fixes its state, action and
        // effect types with an unchecked cast.
        @Suppress("UNCHECKED_CAST")
        val viewModel = ViewModelProvider(ViewModelStore(), QrAuthInfoViewModelFactory(QrAuthInfoInteractorImpl(repository)))
            .get(FeatureViewModel::class.java) as FeatureViewModel<QrAuthInfo.State, QrAuthInfo.Action, Any>
        MainScope().launch { viewModel.effects().collect { println("effect: $it"); effects += it } }
        for (action in listOf(QrAuthInfo.Action.Load("process-1"), QrAuthInfo.Action.Accept)) {
            println("state:  ${viewModel.states().value}\naction: $action")
            viewModel.dispatch(action)
            // Runs the queued main-looper tasks, including the effect collector launched above, so
            // each action's results land before the loop prints the next state.
            shadowOf(Looper.getMainLooper()).idle()
        }
        assertEquals(listOf("process-1"), accepted)
        assertEquals(listOf(QrAuthInfo.Effect.ShowSuccess), effects)
    }
}
