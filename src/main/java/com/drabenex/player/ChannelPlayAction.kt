/*
 * Turns a click on a channel row into playback. In browse mode it rebuilds the activity's queue
 * from the browsed channels, records the queue title on both the activity and Session, and resets
 * the activity's panel, replay, fallback, retry and zap state before calling load for the chosen
 * index. Outside browse mode it only delegates to playIndex.
 */
package com.drabenex.player

import androidx.compose.runtime.MutableState
import com.drabenex.player.data.Channel
import com.drabenex.player.data.Session

/**
 * Click on a channel in the list: while browsing, replaces the queue with the browsed channels
 * and opens the chosen one; otherwise plays the given queue index.
 */
internal class ChannelPlayAction(
    private val activity: PlayerActivity,
    private val channels: List<Channel>,
    private val index: Int,
    private val title: String,
    private val browsing: MutableState<Boolean>,
) : () -> Unit {
    override fun invoke() {
        if (browsing.value) {
            val api = Session.api ?: return
            // Both guards return before any state is changed, so a missing API or an out-of-range
            // index leaves the current queue untouched.
            if (index !in channels.indices) return
            val current = activity.current.channel?.id
            // Progress is saved while the old queue is still in place, before it is cleared.
            activity.saveProgress()
            activity.queue.clear()
            activity.queue.addAll(channels.map { api.play(it) })
            activity.queueTitle = title
            Session.queueTitle = title
            // The old channel's position in the new list, or -1 from indexOfFirst when it is not
            // among the browsed channels.
            activity.previousIndex = channels.indexOfFirst { it.id == current }
            activity.loadedIndex = -1
            activity.panel = PlayerActivityPanel.NONE
            activity.replay = null
            activity.index = index
            activity.resetFallback()
            activity.showInfo = true
            activity.opening = true
            activity.retries = 0
            activity.openAttempts = 0
            activity.zapJob?.cancel()
            activity.load()
        } else {
            activity.playIndex(index)
        }
    }
}
