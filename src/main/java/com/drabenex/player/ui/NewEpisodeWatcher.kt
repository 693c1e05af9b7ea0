/*
 * The new-episode watcher: while the shell shows an account, newEpisodeCheckLoop runs checkIfDue,
 * which at most every six hours counts the episodes of each favourite series and puts a series
 * whose count grew into the "newEp" set that the series detail screen clears.
 */
package com.drabenex.player.ui

import android.content.Context
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.ui.platform.LocalContext
import com.drabenex.player.data.Library
import com.drabenex.player.data.XtreamApi
import kotlin.coroutines.cancellation.CancellationException

@Composable
fun NewEpisodeWatcher(api: XtreamApi) {
    val context = LocalContext.current
    LaunchedEffect(api) { newEpisodeCheckLoop(context, api) }
}

object NewEpisodeCheck {
    private const val EVERY_MS = 6 * 60 * 60 * 1000L

    suspend fun checkIfDue(context: Context, api: XtreamApi) {
        val now = System.currentTimeMillis()
        if (now - Library.sp.getLong(Library.k("newEpCheckAt"), 0) < EVERY_MS) return
        val fresh = Library.ids(Library.k("newEp"))
        val edit = Library.sp.edit()
        for (id in Library.favorites("series")) {
            val count = runCatching { api.seriesInfo(id).seasons.values.sumOf { it.size } }
                .onFailure { if (it is CancellationException) throw it }.getOrNull() ?: continue
            val known = Library.sp.getInt(Library.k("epCount_$id"), -1)
            // The first count is only remembered; a later, larger one marks the series.
            if (known in 0 until count && id !in fresh) fresh += id
            edit.putInt(Library.k("epCount_$id"), count)
        }
        edit.putString(Library.k("newEp"), fresh.joinToString(",")).putLong(Library.k("newEpCheckAt"), now).apply()
        Library.version++
    }
}
