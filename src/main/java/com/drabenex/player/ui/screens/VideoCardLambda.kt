/*
 * Builds a card click handler that decides at click time, from the captured channel, what to do.
 */
package com.drabenex.player.ui.screens

import com.drabenex.player.data.Channel
import com.drabenex.player.data.EpgEntry

/** Click on the pane's video card: fullscreen for a playing channel, otherwise a pick of the shown one. */
fun videoCardClick(
    channel: Channel?,
    onFullscreen: (Channel) -> Unit,
    onPick: (Channel, EpgEntry?) -> Unit,
    shown: Channel,
): () -> Unit = {
    if (channel != null) {
        onFullscreen(channel)
    } else {
        // No channel is playing, so the shown channel is picked with no programme entry.
        onPick(shown, null)
    }
}
