/*
 * Runs the full account refresh and feeds each progress step into the step state. On success or
 * failure it stores a localized message and clears the running flag.
 */
package com.drabenex.player.ui

import android.content.Context
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.MutableIntState
import com.drabenex.player.R
import com.drabenex.player.data.Session
import com.drabenex.player.data.XtreamApi
import java.util.concurrent.CancellationException

suspend fun refreshAccountData(
    api: XtreamApi,
    context: Context,
    step: MutableIntState,
    result: MutableState<String?>,
    running: MutableState<Boolean>,
) {
    val message = try {
        val (live, movies, series) = api.refreshAll { step.intValue = it }
        // Bumped only after refreshAll returns, so a failed refresh leaves dataVersion unchanged.
        Session.dataVersion++
        context.getString(R.string.ref_done, live, movies, series)
    } catch (cancel: CancellationException) {
        // Rethrown so cancellation propagates, which leaves the result and running states
        // untouched.
        throw cancel
    } catch (e: Exception) {
        // Uses the exception's class name when it has no message.
        context.getString(
            R.string.ref_failed,
            e.message ?: e.javaClass.simpleName,
        )
    }
    result.value = message
    running.value = false
}
