/*
 * Runs a one-shot coroutine body as a direct SuspendLambda subclass, which the file-level
 * suppression lets it reference; invoke builds a fresh instance and runs its body at once.
 */
@file:Suppress("INVISIBLE_MEMBER", "INVISIBLE_REFERENCE")

package com.drabenex.player

import kotlin.coroutines.Continuation
import kotlin.coroutines.jvm.internal.SuspendLambda
import kotlinx.coroutines.CoroutineScope

/**
 * Hides the description once the controls, the options and every side panel are closed.
 */
class OverlaysSuspendLambda(val activity: PlayerActivity, completion: Continuation<Any?>?) :
    SuspendLambda(2, completion), (CoroutineScope, Continuation<Unit>) -> Any? {
    override fun invokeSuspend(result: Result<Any?>): Any? {
        // Rethrows any failure passed in as the resume result before the activity is touched.
        result.getOrThrow()
        if (!activity.controlsVisible && !activity.showOptions && activity.panel == PlayerActivityPanel.NONE) {
            activity.showDescription = false
        }
        return Unit
    }

    @Suppress("UNCHECKED_CAST")
    override fun create(value: Any?, completion: Continuation<*>): Continuation<Unit> =
        OverlaysSuspendLambda(activity, completion as Continuation<Any?>)

    /**
     * The body never suspends, so it runs to completion here and Unit is returned directly.
     */
    override fun invoke(scope: CoroutineScope, completion: Continuation<Unit>): Any? {
        (create(scope, completion) as OverlaysSuspendLambda).invokeSuspend(Result.success(Unit))
        return Unit
    }
}
