/*
 * The nickname reducer: a submitted name is set by the interactor; success finishes the screen,
 * a failure shows on the content.
 */
package ru.evtatia.sdk.auth.nickname.impl

import ru.evtatia.sdk.auth.nickname.Nickname.Action
import ru.evtatia.sdk.auth.nickname.Nickname.Effect
import ru.evtatia.sdk.auth.nickname.Nickname.State
import ru.evtatia.sdk.march.Next

internal class NicknameBusinessLogic(
    private val deferredDsl: (suspend () -> Any?) -> Unit,
    private val sendSignal: (Any) -> Unit,
    private val timeoutProvider: suspend () -> Unit,
    private val interactor: NicknameInteractor,
    private val analyticsLogger: NicknameAnalyticsLogger?
) : (State, Action) -> Next {

    override fun invoke(state: State, action: Action): Next = when (action) {
        is Action.Submit -> Next.Call(State.Progress) {
            deferredDsl { interactor.displayName(action.accessToken, action.nickname.trim()) }
        }
        is Action.NicknameSet -> Next.Call(State.Content()) { sendSignal(Effect.Done(action.nickname)) }
        is Action.Fail -> Next.Call(State.Content(action.failure)) {}
    }
}
