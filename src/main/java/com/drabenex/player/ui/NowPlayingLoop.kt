/*
 * Polls the short EPG of a channel and publishes the entry airing now into Compose state.
 */
package com.drabenex.player.ui

import androidx.compose.runtime.MutableState
import com.drabenex.player.data.Channel
import com.drabenex.player.data.EpgEntry
import com.drabenex.player.data.XtreamApi
import kotlinx.coroutines.delay

/**
 * Keeps [state] on the short-EPG entry of [ch] that is airing now,
 * refreshing it once a minute.
 */
internal suspend fun nowPlayingLoop(state: MutableState<EpgEntry?>, ch: Channel, api: XtreamApi) {
    // Short delay before the first lookup.
    delay(250)
    // Loops until the calling coroutine is cancelled, which can happen at each delay.
    while (true) {
        // When no entry reports isNow, firstOrNull gives null and the state is cleared.
        val now = api.shortEpg(ch).firstOrNull { it.isNow() }
        state.value = now
        delay(60_000)
    }
}
