/*
 * Restores the channel that was chosen before the player was left. On each resume with a loaded
 * channel list, the id stored in SharedPlayer is looked up, first in the given list and then in
 * browser.channels. The match is copied into the screen's selection states, and the stored return
 * values are then cleared.
 */
package com.drabenex.player.ui.screens

import androidx.compose.runtime.MutableState
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleEventObserver
import androidx.lifecycle.LifecycleOwner
import com.drabenex.player.data.Channel
import com.drabenex.player.data.EpgEntry
import com.drabenex.player.player.SharedPlayer

class ReturnChannelObserver(
    private val channels: List<Channel>?,
    private val browser: ChannelBrowser,
    private val selectedChannel: MutableState<Channel?>,
    private val returnReplayState: MutableState<EpgEntry?>,
    private val selectedId: MutableState<String?>,
) : LifecycleEventObserver {
    override fun onStateChanged(
        source: LifecycleOwner,
        event: Lifecycle.Event,
    ) {
        if (event != Lifecycle.Event.ON_RESUME) return
        // A null list returns before the clearing below, so the pending return waits for a later
        // resume.
        val loaded = channels ?: return
        val pending = SharedPlayer.returnChannelId
        if (pending != null) {
            val channel = loaded.firstOrNull { candidate -> candidate.id == pending }
                ?: browser.channels?.firstOrNull { candidate -> candidate.id == pending }
            if (channel != null) {
                selectedChannel.value = channel
                returnReplayState.value = SharedPlayer.returnReplay
                selectedId.value = channel.id
            }
        }
        // Cleared even when no channel matched, so an unknown id is dropped after one try.
        SharedPlayer.returnChannelId = null
        SharedPlayer.returnReplay = null
    }
}
