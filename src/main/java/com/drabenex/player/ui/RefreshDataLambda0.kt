/*
 * Starts a refresh on click only when none is flagged running: it sets the flag, clears the last
 * message and resets the step counter, then launches refreshAccountData, which later writes the
 * message and clears the flag.
 */
package com.drabenex.player.ui

import android.content.Context
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.MutableIntState
import com.drabenex.player.data.XtreamApi
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch

/** Starts an account data refresh unless one is already running. */
class RefreshDataLambda0(
    private val scope: CoroutineScope,
    private val running: MutableState<Boolean>,
    private val result: MutableState<String?>,
    private val step: MutableIntState,
    private val api: XtreamApi,
    private val context: Context,
) : () -> Unit {
    override fun invoke() {
        if (!isRefreshRunning(running)) {
            // The flag is set before launching, so a second click before the coroutine starts is
            // already rejected.
            running.value = true
            result.value = null
            step.intValue = 0
            scope.launch { refreshAccountData(api, context, step, result, running) }
        }
    }
}
