/*
 * Races the short and full EPG fetches for one channel into one shared state.
 */
package com.drabenex.player.ui.screens

import androidx.compose.runtime.MutableState
import com.drabenex.player.data.Channel
import com.drabenex.player.data.EpgEntry
import com.drabenex.player.data.XtreamApi
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch

/** Loads the short EPG in parallel with the full EPG. The full EPG, limited to the archive window (at least 3 hours back) up to 24 hours ahead, wins if it has any entries; otherwise the quick load is awaited and the short EPG is used as a fallback. */
internal suspend fun loadEpg(scope: CoroutineScope, channel: Channel, api: XtreamApi, epg: MutableState<List<EpgEntry>?>) {
    val now = System.currentTimeMillis()
    val quick = scope.launch { runCatching { loadQuickEpg(api, channel, epg) } }
    // With archiveHours 7 the window starts 25,200,000 ms before now; values below 3 use
    // 10,800,000 ms.
    val windowStart = now - maxOf(channel.archiveHours, 3) * 3_600_000L
    // A failed full fetch becomes null and falls through to the short-EPG path.
    runCatching { api.fullEpg(channel) }.getOrNull()
        ?.filter { it.end > windowStart && it.start < now + 86_400_000L }
        ?.takeIf { it.isNotEmpty() }
        ?.let { full ->
            quick.cancel()
            epg.value = full
            return
        }
    // Waiting here puts the quick result in place before the fallback check.
    quick.join()
    if (epg.value == null) epg.value = api.shortEpg(channel)
}
