/*
 * Fetches channels into Compose state, reporting failure through a separate error state.
 */
package com.drabenex.player.ui.screens

import androidx.compose.runtime.MutableState
import com.drabenex.player.data.Channel
import com.drabenex.player.data.XtreamApi

internal suspend fun loadChannels(
    api: XtreamApi,
    allChannels: MutableState<List<Channel>?>,
    error: MutableState<Throwable?>,
) {
    // Success clears any earlier error, and failure keeps the old list.
    runCatching { api.channels() }
        .onSuccess { allChannels.value = it; error.value = null }
        .onFailure { error.value = it }
}
