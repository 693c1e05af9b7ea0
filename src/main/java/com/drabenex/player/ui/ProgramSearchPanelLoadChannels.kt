/*
 * Loads channels into the shared state, storing an empty list when the API call fails.
 */
package com.drabenex.player.ui

import androidx.compose.runtime.MutableState
import com.drabenex.player.data.XtreamApi

internal suspend fun loadProgramSearchChannels(
    api: XtreamApi,
    channels: MutableState<List<Any>?>,
) {
    channels.value = runCatching { api.channels() }.getOrDefault(emptyList())
}
