/*
 * Fetches a channel's short programme guide through the session API and writes it into Compose
 * state.
 */
package com.drabenex.player

import androidx.compose.runtime.MutableState

import com.drabenex.player.data.Channel
import com.drabenex.player.data.EpgEntry
import com.drabenex.player.data.Session

/** Loads the channel's short EPG into the given state; empty when there is no session. */
internal suspend fun loadLiveInfoEpg(ch: Channel, state: MutableState<List<EpgEntry>>) {
    // Suspends while shortEpg runs; the state is written once, after the call returns.
    state.value = Session.api?.shortEpg(ch).orEmpty()
}
