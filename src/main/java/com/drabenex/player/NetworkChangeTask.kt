/*
 * Handles one network callback by comparing the reported network with the one the activity
 * remembers, so only a real switch reopens playback.
 */
package com.drabenex.player

import android.net.Network

import androidx.media3.common.Player

/** Network change work: mode 0 forgets a lost network, any other mode takes a new network
 *  and reopens playback that failed or hangs while buffering or idle. */
class NetworkChangeTask(private val network: Network?,
                        private val activity: PlayerActivity,
                        private val mode: Int) : Runnable {
    override fun run() {
        if (mode == 0) {
            // A loss of some other network leaves the remembered one as it is.
            if (network == activity.network) activity.network = null
            return
        }
        val changed = network != activity.network
        activity.network = network
        val p = activity.player ?: return
        // The new network is stored before the player check, so the record stays current even
        // without a player. A repeat report of the same network changes nothing.
        if (!changed) return
        if (activity.errorText != null || p.playbackState in
            listOf(Player.STATE_BUFFERING, Player.STATE_IDLE)) {
            activity.retries = 0
            activity.openAttempts = 0
            // Live channels reopen through load. Recordings and replays re-prepare the existing
            // player and clear the message.
            if (activity.current.channel != null && activity.replay == null) activity.load()
            else {
                activity.errorText = null; p.prepare(); p.playWhenReady = true
            }
        }
    }
}
