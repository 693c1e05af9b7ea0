/*
 * Repeatedly calls checkIfDue with the given context and api, and never returns normally.
 */
package com.drabenex.player.ui

import android.content.Context

import com.drabenex.player.data.XtreamApi

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.delay
import kotlinx.coroutines.withContext

// First check after 20 seconds, then every 30 minutes; failures of a check are ignored.
internal suspend fun newEpisodeCheckLoop(
    context: Context,
    api: XtreamApi
) {
    delay(20000L)
    while (true) {
        // Each check runs on Dispatchers.IO, then the loop resumes in the caller's context for the
        // wait.
        withContext(Dispatchers.IO) {
            runCatching {
                NewEpisodeCheck.checkIfDue(context, api)
            }
        }
        delay(1800000L)
    }
}
