/*
 * Moves the visible-channel work of a produceState producer onto a background dispatcher and
 * writes the result into that producer's state.
 */
package com.drabenex.player.ui.screens

import com.drabenex.player.data.Channel
import androidx.compose.runtime.ProduceStateScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

/**
 * Computes the visible channels on the default dispatcher and publishes them as the state value.
 * Leaves the state untouched while no channels are loaded.
 */
internal suspend fun ProduceStateScope<List<Channel>?>.loadVisibleChannels(
    browser: ChannelBrowser,
    version: Int,
) {
    if (browser.channels == null) return
    // withContext resumes on the producer's own context before value is assigned.
    value = withContext(Dispatchers.Default) { browser.visibleChannels(version) }
}
