/*
 * Six seconds later, a player that is still buffering near its end is logged and treated as
 * finished through vodEnded.
 */
package com.drabenex.player

import androidx.media3.common.Player
import com.drabenex.player.data.CrashLog
import kotlinx.coroutines.delay

internal suspend fun PlayerActivity.checkStallNearEnd() {
        delay(6000)
        // If there is no player after the wait, there is nothing to check.
        val p = player ?: return
        if (p.playbackState == Player.STATE_BUFFERING && nearEnd(p)) {
            CrashLog.log("Player: stall near the end (${current.title}) - treated as end")
            vodEnded()
        }
    }
