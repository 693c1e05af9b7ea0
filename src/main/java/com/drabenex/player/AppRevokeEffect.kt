/*
 * Coroutine body that signs out once the revoke counter is positive. It clears the active account
 * id, Session.api and both api states. Invoking it makes a fresh copy with create and runs that
 * copy to completion without suspending. When no api is active it does nothing, so a second run
 * after a sign-out changes nothing.
 */
@file:Suppress("INVISIBLE_MEMBER", "INVISIBLE_REFERENCE", "UNCHECKED_CAST")

package com.drabenex.player

import androidx.compose.runtime.MutableState
import com.drabenex.player.data.Library
import com.drabenex.player.data.Session
import com.drabenex.player.data.XtreamApi
import kotlin.coroutines.Continuation
import kotlin.coroutines.jvm.internal.SuspendLambda
import kotlinx.coroutines.CoroutineScope

class AppRevokeEffect(
    val revokedTick: Int,
    val api: MutableState<XtreamApi?>,
    val previous: MutableState<XtreamApi?>,
    continuation: Continuation<Any?>?
) : SuspendLambda(2, continuation), Function2<CoroutineScope, Continuation<Any?>, Any?> {

    override fun create(value: Any?, completion: Continuation<*>): Continuation<Unit> {
        return AppRevokeEffect(revokedTick, api, previous, completion as Continuation<Any?>)
    }

    override fun invoke(coroutineScope: CoroutineScope, continuation: Continuation<Any?>): Any? {
        (create(coroutineScope, continuation) as AppRevokeEffect).invokeSuspend(Result.success(Unit))
        return Unit
    }

    // Signs out of the active account once access has been revoked.
    public override fun invokeSuspend(result: Result<Any?>): Any? {
        // A failed result is rethrown here, before any state is changed.
        result.getOrThrow()
        if (revokedTick > 0) {
            // It acts only while an api is set. previous is cleared before api, so both are null
            // once the api state shows the signed-out value.
            if (api.value != null) {
                Library.activeAccountId = null
                Session.api = null
                previous.value = null
                api.value = null
            }
        }
        return Unit
    }
}
