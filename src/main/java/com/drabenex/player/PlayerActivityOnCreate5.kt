/*
 * Calls updateLiveTime about 20 ms after each whole second since watchStart while a channel is
 * watched, otherwise every 1020 ms.
 */
package com.drabenex.player

import android.os.SystemClock
import kotlinx.coroutines.delay

/** The live counter's own ticker - wakes just after each whole second of watch time. */
class PlayerActivityOnCreate5(
    private val activity: PlayerActivity,
) {
    suspend fun pollLiveTime() { while (true) {
        delay((if (activity.watchChannelId != null) 1_000 - (SystemClock.elapsedRealtime() - activity.watchStart) % 1000 else 1_000L) + 20)
        activity.updateLiveTime()
    } }
}
