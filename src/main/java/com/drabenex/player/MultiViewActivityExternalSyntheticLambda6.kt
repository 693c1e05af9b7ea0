/*
 * Runs one slot action chosen by action: 0 picks from the app, 1 plays the slot in PlayerActivity,
 * 2 restarts the slot, 3 empties it, and any other value passes index to changeScreens as a screen
 * count.
 */
package com.drabenex.player

import android.content.Intent
import com.drabenex.player.data.Session

class MultiViewActivityExternalSyntheticLambda6(
    val activity: MultiViewActivity,
    val index: Int,
    val action: Int
) : () -> Unit {

    override fun invoke() {
        when (action) {
            0 -> activity.pickFromApp(index)
            1 -> {
                activity.picking = null
                val item = activity.slots[index].item
                if (item != null) {
                    val channels = Session.multiviewChannels
                    // Stays -1 when the item has no channel or its id is absent from
                    // multiviewChannels, which selects the single-item queue.
                    var position = -1
                    val channel = item.channel
                    if (channel != null) {
                        position = channels.indexOfFirst { it.id == channel.id }
                    }
                    // Queue all multiview channels when the slot's channel is one of them
                    if (position >= 0) {
                        // Each channel becomes a playable item through Session.api in list order,
                        // so position indexes the slot's channel; api must be non-null here.
                        Session.queue = channels.map { Session.api!!.play(it) }.toMutableList()
                        Session.queueIndex = position
                    } else {
                        Session.queue = mutableListOf(item)
                        Session.queueIndex = 0
                    }
                    Session.queueTitle = null
                    Session.pendingReplay = null
                    activity.startActivity(Intent(activity, PlayerActivity::class.java))
                }
            }
            2 -> {
                activity.picking = null
                val slots = activity.slots
                // Retries and error are reset before release and start so the restarted slot
                // begins with a fresh attempt count.
                slots[index].retries = 0
                slots[index].error = false
                activity.release(index)
                activity.start(index)
            }
            3 -> {
                val slots = activity.slots
                slots[index].item = null
                slots[index].error = false
                activity.release(index)
                activity.picking = null
            }
            else -> activity.changeScreens(index)
        }
    }
}
